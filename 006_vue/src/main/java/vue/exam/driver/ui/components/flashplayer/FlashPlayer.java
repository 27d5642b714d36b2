/*
 * Hosts a Flash ActiveX control as a Swing component and drives an exam item through it. The
 * constructor checks the installed player version against a minimum read from resources, creates
 * the `JActiveX` control and registers itself as its event listener. `open` resolves the item
 * files, may unzip an extra archive into a private temp directory, and loads the display on the
 * control's thread. It then waits for initialization, queues an `InitDisplayRequest` and marks the
 * player running. Queries go through `sendRequest`, which blocks for a value, and commands through
 * `postRequest`, which does not; both stop at the `released` flag that `release` sets once.
 * `controlLock` guards the control, `stateLock` the lifecycle state and open arguments, and
 * `tempLock` the temp directory.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.axjni.JActiveX;
import com.inzoom.axjni.event.AxEvent;
import com.inzoom.axjni.event.AxEventListener;
import com.inzoom.com.IOleWindow;
import com.inzoom.com.jcw.IOleWindowJCW;
import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.NativeMemory;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.exam.core.module.services.FileResourceManager;
import com.dorlera.exam.core.util.Version;
import com.dorlera.interceptor.Interceptor;
import com.dorlera.interceptor.MouseEventDescriptor;
import com.dorlera.util.Pair;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.core.state.Event;
import vue.exam.core.util.ZipUtils;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.COMBridgeInitializer;
import vue.exam.driver.ui.components.legacyexternalitem.display.DisplayStatus;
import vue.exam.driver.ui.components.legacyexternalitem.flash.DisplaySizeManager;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashCallback;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashItemModel;
import vue.exam.driver.ui.components.legacyexternalitem.flash.events.FlashEventInterceptor;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.FreeDisplayRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetCandidateResponseRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetCorrectResponseRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetScoreInfoRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetScoreRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetStateRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetStatusRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.HideDisplayRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.InitDisplayRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.RescoreRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.SelfNavigationRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.SetStateRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.ShowDisplayRequest;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScoreInfo;
import vue.exam.driver.ui.components.legacyexternalitem.score.ResponseType;

public class FlashPlayer implements FlashItemModel, AxEventListener {
    /**
     * Native control wrapper. It is created and nulled under `controlLock` and is null after
     * `release`, so any call on it after that point fails.
     */
    JActiveX activeX;
    /**
     * Monitor held around every `staCall`, so calls on the control from different threads run one
     * at a time.
     */
    final Object controlLock = new Object();
    /**
     * Set by `reinitialize` when nothing is open yet, and ORed into the deferred flag of the next
     * `InitDisplayRequest` that `open` builds.
     */
    private boolean openDeferred;
    /**
     * Holds the current and maximum display size; `setSize` and `release` scale incoming sizes
     * against the maximum set in the constructor.
     */
    private final DisplaySizeManager sizeManager = new DisplaySizeManager();
    /**
     * Disabled with `setEnabled(false)` in `registerEventProhibitions` before click events are
     * blocked; a COM failure there becomes an unchecked exception.
     */
    VersionReaderImpl stateHandler;
    private final ErrorHandler errorHandler;
    private final FileResourceManager resourceManager;
    /**
     * Callback stored by `setCallback` and committed once on the next control `init` event, then
     * cleared.
     */
    private FlashCallback pendingCallback;
    private String displayOption;
    private Installation installation;
    private FlashEventInterceptor eventInterceptor;
    private final boolean interceptsEvents;
    /**
     * Flipped by the first `release`; `getAndSet` makes any second `release` throw
     * `IllegalStateException`.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Doubles as the monitor that request methods hold while they check it, so `release` cannot
     * close the queue between a caller's check and its use of the queue.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);
    /**
     * `open` records the primary, fallback and extra resource keys and the display option so that
     * `reinitialize` can reopen with the same arguments.
     */
    private String primaryResource;
    private String fallbackResource;
    final Collection<FlashPlayerEventListener> listeners = new ArrayList<FlashPlayerEventListener>();
    private String extraResource;
    private String extraFallback;
    /**
     * Lifecycle state guarded by `stateLock`: NOT_OPEN until `open` queues the init request, then
     * RUNNING, and RELEASED once `release` runs; `reinitialize` branches on it.
     */
    private InitializationState initState = InitializationState.NOT_OPEN;
    private final Object stateLock = new Object();
    /**
     * Directory the extra archive is unzipped into; at most one exists per player, and
     * `clearTempDirectory` deletes it and resets the field.
     */
    private File tempDirectory;
    private final Object tempLock = new Object();
    /**
     * Queue that carries requests to the Flash display, built with 30000 ms, the same value as
     * `requestTimeoutMillis`. `release` closes it and sets it to null.
     */
    private RequestQueue requestQueue = new RequestQueue(30000L);
    /**
     * The four click descriptors differ only in their first two constructor flags; together they
     * form `prohibitedEvents`.
     */
    private static final MouseEventDescriptor clickDescriptor;
    private static final MouseEventDescriptor shiftClickDescriptor;
    private static final MouseEventDescriptor ctrlClickDescriptor;
    private static final MouseEventDescriptor shiftCtrlClickDescriptor;
    private static final Set<MouseEventDescriptor> prohibitedEvents;
    static final Category log;
    public static boolean retryFlag;
    private static final long requestTimeoutMillis = 30000L;
    private static final int bufferSize = 9;
    private static final String emptyString = "";
    private static final int maxRetries = 8;
    /**
     * Both fields are filled by the static initializer; `stringTable` supplies the messages,
     * property keys and the control identifier used throughout the class.
     */
    private static final String encodedTag;
    private static final String[] stringTable;

    /**
     * Validates the six object dependencies, then runs three steps in order: initialize the COM
     * bridge, check the player version, and create the control. A failed version check is reported
     * to the error handler and construction continues; a non-numeric size property throws out of
     * the constructor.
     */
    public FlashPlayer(ErrorHandler errorHandler, FileResourceManager fileResourceManager,
                       FlashEventInterceptor eventInterceptor, ResourceContainer resourceContainer,
                       COMBridgeInitializer comBridgeInitializer,
                       Installation installation,
                       boolean interceptsMouseEvents) {
        Validator.notNull(stringTable[11], errorHandler);
        Validator.notNull(stringTable[13], fileResourceManager);
        Validator.notNull(stringTable[6], eventInterceptor);
        Validator.notNull(stringTable[15], resourceContainer);
        Validator.notNull(stringTable[5], comBridgeInitializer);
        Validator.notNull(stringTable[8], installation);
        resourceManager = fileResourceManager;
        this.errorHandler = errorHandler;
        this.eventInterceptor = eventInterceptor;
        this.installation = installation;
        interceptsEvents = interceptsMouseEvents;
        // The COM bridge must be ready before `checkVersion` reads the installed version and
        // before `JActiveX` is created, since both go through COM.
        comBridgeInitializer.initializeFlashPlayer();
        String minimumVersion = null;
        try {
            minimumVersion = resourceContainer.getPropertyResource(stringTable[12],
                    stringTable[9]);
            checkVersion(VersionParser.parse(minimumVersion), errorHandler);
        } catch (ComJniException e) {
            // `minimumVersion` is still null here if `getPropertyResource` itself threw, so the
            // message then carries "null" in place of the version.
            errorHandler.handle(new RuntimeException(stringTable[3] +
                    minimumVersion + stringTable[10] + stringTable
                            [4] + stringTable[2], e));
        } catch (IllegalArgumentException e) {
            // Covers a version string that `VersionParser` rejects; the exception is passed on
            // with its own message rather than thrown.
            errorHandler.handle(new RuntimeException(e.getMessage(), e));
        }
        synchronized (controlLock) {
            activeX = new JActiveX(stringTable[14]);
            // Registering this object makes the control call `init` and `done` on it; `init` is
            // where the control is actually initialized.
            activeX.addAxEventListener(this);
        }
        listeners.add(eventInterceptor);
        // Maximum display size comes from two integer properties under the same key. A
        // `NumberFormatException` here is outside the `try`, so it propagates to the caller.
        Dimension maxSize = new Dimension(
                Integer.valueOf(resourceContainer.getPropertyResource(stringTable[7],
                        stringTable[1])).intValue(),
                Integer.valueOf(resourceContainer.getPropertyResource(stringTable[7],
                        stringTable[0])).intValue());
        sizeManager.setMaxSize(maxSize);
        // The interceptor receives its back-reference last, once the control and size limits are
        // in place.
        eventInterceptor.setFlashPlayer(this);
    }

    /**
     * Runs a named method on the control through `CallMethodTask` on the control's thread. The
     * one-element array lets the task hand back a string, which is read once `staCall` returns and
     * stays null if the task stored nothing.
     */
    public String callMethod(String methodName) {
        final String[] result = new String[1];
        synchronized (controlLock) {
            activeX.staCall(new CallMethodTask(this,
                    methodName, result));
        }
        return result[0];
    }

    /**
     * Deletes the unpacked archive contents, then the directory itself. A failed delete is only
     * logged. The field is reset in any case, so a later `extractToTempDirectory` creates a fresh
     * directory.
     */
    private void clearTempDirectory() {
        synchronized (tempLock) {
            if (tempDirectory != null) {
                log.info(stringTable[37] + tempDirectory + stringTable[34]);
                deleteRecursively(tempDirectory);
                log.info(stringTable[35] + tempDirectory + stringTable[34]);
                if (!tempDirectory.delete()) {
                    log.warn(stringTable[36] + tempDirectory + stringTable[34]);
                }
                tempDirectory = null;
            }
        }
    }

    /**
     * Recurses into subdirectories before deleting each entry, so directories are empty when their
     * own delete is attempted. `listFiles` returns null for a non-directory or an I/O error, which
     * leaves nothing to do.
     */
    private static void deleteRecursively(File directory) {
        boolean sw = retryFlag;
        File[] contents = directory.listFiles();
        if (contents != null) {
            if (contents.length > 0) {
                for (File file : contents) {
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    }
                    log.debug(stringTable[19] + file + stringTable[20]);
                    if (!file.delete()) {
                        log.warn(stringTable[18] + file + stringTable[20]);
                    }
                    if (sw) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Blocks plain, shift, ctrl and shift-ctrl clicks on the control's window through
     * `Interceptor`. It is called from `init` while `controlLock` is already held; the nested lock
     * is reentrant.
     */
    private void registerEventProhibitions() {
        try {
            stateHandler.setEnabled(false);
        } catch (ComJniException e) {
            throw new RuntimeException(e);
        }
        int hwnd;
        synchronized (controlLock) {
            hwnd = readWindowHandle(activeX);
        }
        // The empty set goes in the first argument and the four click descriptors in the second,
        // keyed by the window handle just read.
        Interceptor.registerProhibitedEvents(Collections.<MouseEventDescriptor>emptySet(),
                prohibitedEvents, hwnd);
    }

    public void done(AxEvent axEvent) {
    }

    /**
     * Takes no lock of its own; `release` calls it inside `controlLock` while `activeX` is still
     * non-null, which the handle lookup needs.
     */
    private void liftEventProhibitions() {
        Interceptor.liftAllEventProhibitions(readWindowHandle(activeX));
    }

    /**
     * Blocking query: returns null after `release` or when the request fails, the failure having
     * already gone to the error handler.
     */
    @Override
    public DisplayStatus getStatus() {
        return sendRequest(new GetStatusRequest());
    }

    @Override
    public JComponent getComponent() {
        synchronized (controlLock) {
            return activeX;
        }
    }

    @Override
    public Dimension getDimension() {
        return sizeManager.getSize();
    }

    /**
     * Fills a one-element array through `FetchDimensionTask` on the control's thread; `release`
     * uses the result to keep the final size.
     */
    public Dimension fetchDimension() {
        final Dimension[] result = new Dimension[1];
        synchronized (controlLock) {
            activeX.staCall(new FetchDimensionTask(this,
                    result));
        }
        return result[0];
    }

    /**
     * Reads the native window handle by converting the control's unmarshalled pointer to
     * `IOleWindow` and letting `getWindow` write the handle into a native buffer. Any failure is
     * rethrown unchecked, and the `finally` block releases the interface whenever it was obtained.
     */
    private static int readWindowHandle(JActiveX activeX) {
        int hwnd = 0;
        IOleWindow window = null;
        try {
            NativeMemory argument = new NativeMemory();
            argument.initializeBuffer(0);
            window = IOleWindowJCW.convertComPtrToIOleWindow(
                    activeX.getUnmarshalledControlPtr(), true);
            window.getWindow(argument);
            hwnd = argument.getBuffer();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        } finally {
            if (window != null) {
                window.release();
            }
        }
        return hwnd;
    }

    /**
     * Looks up the primary key first and falls back when the key is null or resolves to nothing.
     * For example, with primary null only the fallback is tried. When `resourceRequired` is set
     * and neither resolves, it throws `MissingResourceException` naming the fallback key.
     */
    private File resolveResource(String primary, String fallback,
                                 boolean resourceRequired) {
        File f = null;
        if (primary != null) {
            f = resourceManager.getResource(primary, null);
        }
        if (f == null) {
            f = resourceManager.getResource(fallback, null);
        }
        if (resourceRequired && f == null) {
            throw new MissingResourceException(stringTable[32] +
                    getClass().getName() + stringTable[33] +
                    fallback, getClass().getName(), fallback);
        }
        return f;
    }

    @Override
    public String getResponse(ResponseType responseType) {
        // `CANDIDATE_RESPONSE` asks for the candidate's answer; every other response type falls
        // through to the correct-response request.
        Validator.notNull(stringTable[16], responseType);
        String response = null;
        if (responseType == ResponseType.CANDIDATE_RESPONSE) {
            response = sendRequest(new GetCandidateResponseRequest());
        } else {
            response = sendRequest(new GetCorrectResponseRequest());
        }
        return response;
    }

    @Override
    public ExternalScore getScore() {
        return sendRequest(new GetScoreRequest());
    }

    @Override
    public ExternalScoreInfo getScoreInfo() {
        return sendRequest(new GetScoreInfoRequest());
    }

    @Override
    public String getState() {
        return sendRequest(new GetStateRequest());
    }

    private native int getWindowHandle(String controlName, int hwnd);

    @Override
    public void hideDisplay() {
        postRequest(new HideDisplayRequest());
    }

    /**
     * Control initialization event. The control is set up and click prohibitions are registered
     * under `controlLock`. The pending callback is committed afterwards, outside the lock, and
     * cleared so it fires once per `setCallback`.
     */
    public void init(AxEvent axEvent) {
        synchronized (controlLock) {
            int unmarshalledPtr = activeX.getUnmarshalledControlPtr();
            // Reparenting is enabled before `InitControlTask` runs; `release` turns it off again
            // before releasing the control.
            activeX.setReparenting(true);
            activeX.staCall(new InitControlTask(this, unmarshalledPtr));
            if (interceptsEvents) {
                registerEventProhibitions();
            }
        }
        if (pendingCallback != null) {
            pendingCallback.commit();
            pendingCallback = null;
        }
    }

    /**
     * Blocking request path. The `released` monitor is held for the whole `execute`, so a
     * concurrent `release` waits until the request finishes. Both a released player and a failed
     * request return null, and failures go to the error handler instead of the caller.
     */
    protected <T> T sendRequest(FlashRequest<T> flashRequest) {
        try {
            synchronized (released) {
                if (released.get()) {
                    return null;
                }
                return requestQueue.execute(flashRequest);
            }
        } catch (Throwable e) {
            errorHandler.handle(e);
            return null;
        }
    }

    /**
     * Fire-and-forget counterpart of `sendRequest`: after `release` the request is dropped without
     * notice, and queue errors are passed to the error handler.
     */
    protected void postRequest(FlashRequest<Void> flashRequest) {
        try {
            synchronized (released) {
                if (!released.get()) {
                    requestQueue.post(flashRequest);
                }
            }
        } catch (Throwable t) {
            errorHandler.handle(t);
        }
    }

    @Override
    public boolean isDisplayActive() {
        // Returns false regardless of the display's actual state.
        return false;
    }

    @Override
    public Boolean getSelfNavigation() {
        return sendRequest(new SelfNavigationRequest());
    }

    /**
     * Loads an item into the control. The fallback key must be non-null and must resolve to an
     * existing file; the primary key may be null. It runs while `reinitialize` already holds
     * `stateLock`, which is reentrant. It blocks for up to 10 seconds waiting on `InitWaitTask`
     * before queueing the display initialization.
     */
    @Override
    public void open(final String primaryResourceKey, final String fallbackResourceKey,
                     final String displayOption, String extraResourceKey,
                     String extraFallback, boolean openDeferrd) {
        boolean sw = retryFlag;
        Validator.notNull(stringTable[29], fallbackResourceKey);
        File resource = resolveResource(primaryResourceKey, fallbackResourceKey,
                true);
        if (!resource.exists()) {
            throw new RuntimeException(new FileNotFoundException(stringTable[27]
                    + resource));
        }
        // The extra archive is optional: it is looked up only when either extra key is non-empty.
        // An unresolved key is skipped, but a resolved file that does not exist throws.
        if (!StringUtil.isEmpty(extraResourceKey) || !StringUtil.isEmpty(extraFallback)) {
            File extraResource = resolveResource(extraResourceKey, extraFallback,
                    false);
            if (extraResource != null) {
                if (!extraResource.exists()) {
                    throw new RuntimeException(new FileNotFoundException(stringTable[28]
                            + extraResource));
                }
                extractToTempDirectory(extraResource);
            }
        }
        // Applies any size set before opening to both the preferred size and the bounds at the
        // origin, so layout matches the display.
        if (sizeManager.getSize() != null) {
            getComponent().setPreferredSize(sizeManager.getSize());
            getComponent().setBounds(0, 0, sizeManager.getSize().width,
                    sizeManager.getSize().height);
        }
        if (getComponent().getParent() != null) {
            getComponent().setBackground(getComponent().getParent().getBackground());
        }
        // The display is loaded on the control's thread before the open arguments are recorded, so
        // a failure here leaves the previous arguments in place for `reinitialize`.
        synchronized (controlLock) {
            log.info(stringTable[31] + fallbackResourceKey + ' ' + displayOption);
            activeX.staCall(new OpenDisplayTask(this, resource));
        }
        synchronized (stateLock) {
            this.fallbackResource = fallbackResourceKey;
            this.primaryResource = primaryResourceKey;
            this.displayOption = displayOption;
            this.extraResource = extraResourceKey;
            this.extraFallback = extraFallback;
            InitWaitTask initWaitTask = new InitWaitTask(this);
            // A dedicated single-thread executor runs the init wait, which lets `get` enforce the
            // 10-second limit. A timeout or task failure surfaces as a `RuntimeException` from
            // `open`.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<Integer> handle = executor.submit(initWaitTask);
            try {
                Integer result = handle.get(10, TimeUnit.SECONDS);
                log.debug(stringTable[26] + result + stringTable[30]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The executor is shut down inside a privileged block through `ShutdownExecutorTask`.
            AccessController.doPrivileged(new ShutdownExecutorTask(this, executor));
            String initDirectory;
            synchronized (tempLock) {
                // The display is initialized with the unpacked archive directory when one exists,
                // otherwise with the installation's temp directory.
                initDirectory = tempDirectory == null ? installation.getTempDirectory().getAbsolutePath() : tempDirectory.getAbsolutePath();
            }
            InitDisplayRequest initDisplayRequest = new InitDisplayRequest(
                    this.displayOption,
                    openDeferred || openDeferrd,
                    false,
                    initDirectory);
            requestQueue.post(this, initDisplayRequest);
            // RUNNING is set only after the init request is queued, so a failure earlier in `open`
            // leaves the state unchanged.
            initState = InitializationState.RUNNING;
        }
        if (sw) {
            Event.counter += 1;
        }
    }

    /**
     * Unpacks the extra archive once per player: if a directory already exists the call only logs.
     * Failures are handed to the error handler rather than thrown, so `open` continues. If the
     * directory could not be made, `tempDirectory` stays null and the installation temp directory
     * is used.
     */
    private void extractToTempDirectory(final File extraFile) {
        Validator.notNull(stringTable[42], extraFile);
        synchronized (tempLock) {
            if (tempDirectory != null) {
                log.info(stringTable[39] + extraFile +
                        stringTable[38] + tempDirectory + stringTable[34]);
                return;
            }
            try {
                // `createTempFile` gives a unique name in the installation temp directory; the
                // file is then deleted so a directory of the same name can take its place.
                final File dir = File.createTempFile(stringTable[43], null,
                        installation.getTempDirectory());
                dir.delete();
                if (!dir.mkdir()) {
                    throw new RuntimeException(stringTable[41] + dir + stringTable[34]);
                }
                // The field is set before unzipping, so a failed unzip still leaves the directory
                // recorded and `clearTempDirectory` still removes it.
                tempDirectory = dir;
                log.info(stringTable[44] + extraFile
                        + stringTable[40] + tempDirectory + stringTable[34]);
                ZipUtils.unzip(extraFile, tempDirectory);
            } catch (Throwable t) {
                errorHandler.handle(t);
                if (retryFlag) {
                    log.info(stringTable[39] + extraFile +
                            stringTable[38] + tempDirectory + stringTable[34]);
                }
            }
        }
    }

    /**
     * Tears down in a fixed order. It captures the final size, frees the display while requests
     * still go through, and shuts down the interceptor. It then marks the player released and
     * closes the queue under the `released` monitor. Next it lifts click prohibitions while the
     * control still has a window, releases the control, and last deletes the temp directory.
     */
    @Override
    public void release() {
        boolean sw = retryFlag;
        if (started.getAndSet(true)) {
            throw new IllegalStateException(stringTable[17]);
        }
        synchronized (stateLock) {
            // When the control reports no size, the previously stored size is kept.
            Dimension size = fetchDimension();
            if (size != null) {
                sizeManager.setSize(UserInterfaceUtilities.
                        scaleToDimensions(size, sizeManager.getMaxSize()));
            }
            initState = InitializationState.RELEASED;
        }
        // Must come before `released` is set; after that, `sendRequest` returns null without
        // reaching the display.
        sendRequest(new FreeDisplayRequest());
        eventInterceptor.shutdown();
        eventInterceptor = null;
        // Holding the `released` monitor makes this wait for any in-flight `sendRequest` or
        // `setVariable` and keeps new ones out before the queue is nulled.
        synchronized (released) {
            released.set(true);
            requestQueue.close();
            requestQueue = null;
            synchronized (controlLock) {
                if (interceptsEvents) {
                    liftEventProhibitions();
                }
                activeX.staCall(new ReleaseControlTask(this));
                activeX.setReparenting(false);
                activeX.removeAxEventListener(this);
                activeX.release();
            }
        }
        // Nulled separately under `controlLock`, so `getComponent` and other lock holders see
        // either a live control or null.
        synchronized (controlLock) {
            activeX = null;
        }
        clearTempDirectory();
        if (Event.counter != 0) {
            retryFlag = !sw;
        }
    }

    @Override
    public ExternalScore rescore(String scoreURL) {
        return sendRequest(new RescoreRequest(scoreURL));
    }

    @Override
    public void setCallback(FlashCallback callback) {
        // Not applied immediately: `init` commits the callback when the control next reports
        // initialization.
        pendingCallback = callback;
    }

    @Override
    public void setSize(Dimension size) {
        // The requested size is scaled against the maximum from the constructor before it is
        // stored; the component itself is resized on the next `open`.
        sizeManager.setSize(UserInterfaceUtilities.scaleToDimensions(size,
                sizeManager.getMaxSize()));
    }

    @Override
    public void setState(String state) {
        postRequest(new SetStateRequest(state));
    }

    /**
     * Reads the variable pair while holding the `released` monitor, then sets it on the control
     * through `SetVariableTask`. A throwing reader is reported and nothing is set. A pair with a
     * null name or value is skipped.
     */
    public void setVariable(Callable<Pair<String, String>> variableReader) {
        synchronized (released) {
            if (!released.get()) {
                final Pair<String, String> variableValue;
                try {
                    variableValue = variableReader.call();
                } catch (Exception e) {
                    errorHandler.handle(e);
                    return;
                }
                final String variable = variableValue.getLeft();
                final String value = variableValue.getRight();
                if (value != null && variable != null) {
                    synchronized (controlLock) {
                        activeX.staCall(new SetVariableTask(this, variable, value));
                    }
                }
            }
        }
    }

    @Override
    public void showDisplay() {
        postRequest(new ShowDisplayRequest());
    }

    /**
     * Behavior depends on the lifecycle state. Before any open it only flags the next open as
     * deferred. While running it captures the display state, hides and frees the display, reopens
     * with the recorded arguments in deferred mode, restores the state and shows it again. After
     * release it throws.
     */
    @Override
    public void reinitialize() {
        synchronized (stateLock) {
            if (initState == InitializationState.NOT_OPEN) {
                openDeferred = true;
                return;
            }
            if (initState == InitializationState.RUNNING) {
                // The state is captured with a blocking request before hide and free are queued,
                // so it reflects the display as it was before reopening.
                String state = sendRequest(new GetStateRequest());
                postRequest(new HideDisplayRequest());
                postRequest(new FreeDisplayRequest());
                open(primaryResource, fallbackResource, displayOption,
                        extraResource, extraFallback, true);
                postRequest(new SetStateRequest(state));
                showDisplay();
                return;
            }
            if (initState == InitializationState.RELEASED) {
                throw new RuntimeException(stringTable[21]);
            }
        }
    }

    /**
     * Reads the installed player version and compares it with the required minimum. A lower
     * version is reported to the error handler, not thrown, so the caller goes on to create the
     * control.
     */
    private static void checkVersion(Version minimum,
                                     ErrorHandler errorHandler) throws ComJniException {
        VersionReader versionReader = new VersionReaderImpl();
        String version = versionReader.readVersion(stringTable[22]);
        Version testReaderVersion = VersionParser.parse(version);
        log.info(stringTable[25] + minimum + stringTable[23] + version);
        if (testReaderVersion.lessThan(minimum)) {
            errorHandler.handle(new RuntimeException(
                    stringTable[3] + minimum +
                            stringTable[24]
                            + version + '\n'));
        }
    }

    static {
        // Builds the 45-entry table. Each pass XORs every character with a key picked by its
        // position modulo 5 and interns the result. `counter` then chooses the destination: the
        // starting value 44 stores the first result as the tag and moves to -1. The default branch
        // fills slot 0 and moves to counter 0, index 1. Each case n fills slot n+1 and advances.
        // Case 43 fills slot 44 and leaves the loop, so 46 passes run in all.
        String[] strings = new String[45];
        String tag = null;
        int index = 0;
        int counter = 44;
        String encoded = "";
        // decodes the string table entries one after another
        decoding:
        while (true) {
            char[] chars = encoded.toCharArray();
            int charsCount = chars.length;
            int pos = 0;
            do {
                char c = chars[pos];
                int j = pos % 5;
                int key = 11;
                if (j != 0) {
                    if (j == 1) {
                        key = 9;
                    } else if (j != 2) {
                        key = j != 3 ? 72 : 30;
                    } else {
                        key = 18;
                    }
                }
                chars[pos] = (char) (c ^ key);
                pos++;
            } while (pos < charsCount);
            encoded = new String(chars).intern();
            switch (counter) {
                case 0: {
                    strings[index] = encoded;
                    counter = 1;
                    encoded = "";
                    index = 2;
                    continue;
                }
                case 1: {
                    strings[index] = encoded;
                    counter = 2;
                    encoded = "";
                    index = 3;
                    continue;
                }
                case 2: {
                    strings[index] = encoded;
                    counter = 3;
                    encoded = "";
                    index = 4;
                    continue;
                }
                case 3: {
                    strings[index] = encoded;
                    counter = 4;
                    encoded = "";
                    index = 5;
                    continue;
                }
                case 4: {
                    strings[index] = encoded;
                    counter = 5;
                    encoded = "";
                    index = 6;
                    continue;
                }
                case 5: {
                    strings[index] = encoded;
                    counter = 6;
                    encoded = "";
                    index = 7;
                    continue;
                }
                case 6: {
                    strings[index] = encoded;
                    counter = 7;
                    encoded = "";
                    index = 8;
                    continue;
                }
                case 7: {
                    strings[index] = encoded;
                    counter = 8;
                    encoded = "";
                    index = 9;
                    continue;
                }
                case 8: {
                    strings[index] = encoded;
                    counter = 9;
                    encoded = "";
                    index = 10;
                    continue;
                }
                case 9: {
                    strings[index] = encoded;
                    counter = 10;
                    encoded = "";
                    index = 11;
                    continue;
                }
                case 10: {
                    strings[index] = encoded;
                    counter = 11;
                    encoded = "";
                    index = 12;
                    continue;
                }
                case 11: {
                    strings[index] = encoded;
                    counter = 12;
                    encoded = "";
                    index = 13;
                    continue;
                }
                case 12: {
                    strings[index] = encoded;
                    counter = 13;
                    encoded = "";
                    index = 14;
                    continue;
                }
                case 13: {
                    strings[index] = encoded;
                    counter = 14;
                    encoded = "";
                    index = 15;
                    continue;
                }
                case 14: {
                    strings[index] = encoded;
                    counter = 15;
                    encoded = "";
                    index = 16;
                    continue;
                }
                case 15: {
                    strings[index] = encoded;
                    counter = 16;
                    encoded = "";
                    index = 17;
                    continue;
                }
                case 16: {
                    strings[index] = encoded;
                    counter = 17;
                    encoded = "";
                    index = 18;
                    continue;
                }
                case 17: {
                    strings[index] = encoded;
                    counter = 18;
                    encoded = "";
                    index = 19;
                    continue;
                }
                case 18: {
                    strings[index] = encoded;
                    counter = 19;
                    encoded = "";
                    index = 20;
                    continue;
                }
                case 19: {
                    strings[index] = encoded;
                    counter = 20;
                    encoded = "";
                    index = 21;
                    continue;
                }
                case 20: {
                    strings[index] = encoded;
                    counter = 21;
                    encoded = "";
                    index = 22;
                    continue;
                }
                case 21: {
                    strings[index] = encoded;
                    counter = 22;
                    encoded = "";
                    index = 23;
                    continue;
                }
                case 22: {
                    strings[index] = encoded;
                    counter = 23;
                    encoded = "";
                    index = 24;
                    continue;
                }
                case 23: {
                    strings[index] = encoded;
                    counter = 24;
                    encoded = "";
                    index = 25;
                    continue;
                }
                case 24: {
                    strings[index] = encoded;
                    counter = 25;
                    encoded = "";
                    index = 26;
                    continue;
                }
                case 25: {
                    strings[index] = encoded;
                    counter = 26;
                    encoded = "";
                    index = 27;
                    continue;
                }
                case 26: {
                    strings[index] = encoded;
                    counter = 27;
                    encoded = "";
                    index = 28;
                    continue;
                }
                case 27: {
                    strings[index] = encoded;
                    counter = 28;
                    encoded = "";
                    index = 29;
                    continue;
                }
                case 28: {
                    strings[index] = encoded;
                    counter = 29;
                    encoded = "";
                    index = 30;
                    continue;
                }
                case 29: {
                    strings[index] = encoded;
                    counter = 30;
                    encoded = "";
                    index = 31;
                    continue;
                }
                case 30: {
                    strings[index] = encoded;
                    counter = 31;
                    encoded = "";
                    index = 32;
                    continue;
                }
                case 31: {
                    strings[index] = encoded;
                    counter = 32;
                    encoded = "";
                    index = 33;
                    continue;
                }
                case 32: {
                    strings[index] = encoded;
                    counter = 33;
                    encoded = "";
                    index = 34;
                    continue;
                }
                case 33: {
                    strings[index] = encoded;
                    counter = 34;
                    encoded = "";
                    index = 35;
                    continue;
                }
                case 34: {
                    strings[index] = encoded;
                    counter = 35;
                    encoded = "";
                    index = 36;
                    continue;
                }
                case 35: {
                    strings[index] = encoded;
                    counter = 36;
                    encoded = "";
                    index = 37;
                    continue;
                }
                case 36: {
                    strings[index] = encoded;
                    counter = 37;
                    encoded = "";
                    index = 38;
                    continue;
                }
                case 37: {
                    strings[index] = encoded;
                    counter = 38;
                    encoded = "";
                    index = 39;
                    continue;
                }
                case 38: {
                    strings[index] = encoded;
                    counter = 39;
                    encoded = "";
                    index = 40;
                    continue;
                }
                case 39: {
                    strings[index] = encoded;
                    counter = 40;
                    encoded = "";
                    index = 41;
                    continue;
                }
                case 40: {
                    strings[index] = encoded;
                    counter = 41;
                    encoded = "";
                    index = 42;
                    continue;
                }
                case 41: {
                    strings[index] = encoded;
                    counter = 42;
                    encoded = "";
                    index = 43;
                    continue;
                }
                case 42: {
                    strings[index] = encoded;
                    counter = 43;
                    encoded = "";
                    index = 44;
                    continue;
                }
                case 43: {
                    strings[index] = encoded;
                    break decoding;
                }
                case 44: {
                    tag = encoded;
                    counter = -1;
                    encoded = "";
                    continue;
                }
                default: {
                    strings[index] = encoded;
                    counter = 0;
                    encoded = "";
                    index = 1;
                    continue;
                }
            }
        }
        encodedTag = tag;
        stringTable = strings;
        // The logger is created after the table, which the instance methods rely on for their log
        // messages.
        log = Logger.getLogger(FlashPlayer.class);
        clickDescriptor = new MouseEventDescriptor(false, false, false, false, true, false);
        shiftClickDescriptor = new MouseEventDescriptor(true, false, false, false, true, false);
        ctrlClickDescriptor = new MouseEventDescriptor(false, true, false, false, true, false);
        shiftCtrlClickDescriptor = new MouseEventDescriptor(true, true, false, false, true, false);
        // The four descriptors form the set that `registerEventProhibitions` hands to
        // `Interceptor` as prohibited for the control's window.
        prohibitedEvents = new HashSet<MouseEventDescriptor>(Arrays.asList(clickDescriptor,
                shiftClickDescriptor, ctrlClickDescriptor, shiftCtrlClickDescriptor));
    }
}
