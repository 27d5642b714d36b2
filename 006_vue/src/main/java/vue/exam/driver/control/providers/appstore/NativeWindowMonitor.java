/*
 * Static bridge to a native library that watches the windows of external processes and reports
 * events to listeners registered per process id. Loading the class loads the library and runs its
 * init_module. addListener registers a listener and asks the native side to watch that process,
 * and the first successful watch starts a thread running WindowPollTask. notifyListeners and
 * clearListeners deliver events to a process's listeners, while removeListener stops native
 * watching once a process's last listener is gone. The polling flag records whether a poll thread
 * has been started and is cleared when watching stops or no process remains.
 */
package vue.exam.driver.control.providers.appstore;

import com.dorlera.util.Validator;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public class NativeWindowMonitor {       

    /**
     * Package-visible logger; the public log methods route messages to it.
     */
    static final Logger logger = Logger.getLogger(NativeWindowMonitor.class);            
    private static final Set<NativeWindowListener> emptyListeners = Collections.emptySet();    
    /**
     * Map access is synchronized by the wrapper; the per-process sets inside are plain HashSets.
     */
    private static final Map<Integer, Set<NativeWindowListener>> windowListeners = 
            Collections.synchronizedMap(new HashMap<Integer, Set<NativeWindowListener>>(10));
    private static final Object lock = new Object();    
    /**
     * Set before startPolling so a second watched process does not start another thread.
     */
    static final AtomicBoolean polling = new AtomicBoolean(false);
    private static final String[] messages = {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars(""))
    };
    
    static {
        // Runs once during class initialization; a missing library makes loadLibrary throw
        // UnsatisfiedLinkError and class initialization fail.
        System.loadLibrary(decodeString(xorChars("")));
        initialize();        
    }
    private NativeWindowMonitor() { }

    public static void addListener(final NativeWindowListener listener) {
        Validator.<NativeWindowListener>notNull(messages[1], listener);
        int processId = listener.getProcessId();
        // Zero and negative ids are rejected, with the id in the message.
        if (processId <= 0)
            throw new IllegalArgumentException(String.format(messages[2], processId));
        Set<NativeWindowListener> listeners = windowListeners.get(processId);
        if (listeners == null) {
            listeners = new HashSet<NativeWindowListener>();
            windowListeners.put(processId, listeners);                        
        }
        // A listener already registered is ignored with no native call; a new listener for an
        // already watched process still calls startListening again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);            
            startListening(listener.getProcessId());
        }
    }
    
    private static boolean startListening(int processId) {
        // The native call returns nonzero on success.
        boolean result = listen_to(processId) != 0;
        // Polling starts only after a successful watch and only while the flag is clear.
        if (result && !polling.get()) {
            polling.getAndSet(true);
            startPolling();
        }
        return result;
    }
    
    private static Set<NativeWindowListener> getListeners(int processId) {
        Set<NativeWindowListener> listeners = windowListeners.get(processId);
        // Unknown ids get the shared empty set, so callers iterate without null checks and remove
        // simply returns false.
        return listeners == null ? emptyListeners : listeners;
    }
    
    private static void initialize() {
        init_module();
    }
    
    private native static void init_module();
    
    public static void logInfo(String message) {
        logger.info(message);
    }

    public static void logDebug(String message) {
        logger.debug(message);
    }
    
    public static void logError(String message) {
        logger.error(message);
    }        
    
    private native static int listen_to(int processId);  
    
    private static void startPolling() {                
        (new Thread(new WindowPollTask())).start();        
    }    
    
    native static void poll_windows();
    
    public static boolean removeListener(NativeWindowListener listener) {
        Validator.<NativeWindowListener>notNull(messages[1], listener);
        Set<NativeWindowListener> listeners = getListeners(listener.getProcessId());
        // Short-circuiting means native watching stops only when the removal succeeded and the set
        // became empty; removing the sole listener returns stopListening's result, while removing
        // one of two returns true and keeps the process watched.
        boolean result = listeners.remove(listener) && (!listeners.isEmpty() || stopListening(listener.getProcessId()));
        // An emptied set is dropped from the map so the id no longer appears registered.
        if (listeners.isEmpty()) {
            windowListeners.remove(listener.getProcessId());
        }
        return result;
    }
    
    private static boolean stopListening(int processId) {
        boolean stopped = stop_listening_to(processId) != 0;
        logger.info(messages[3] + String.valueOf(stopped));
        // A successful stop clears the flag, so the next successful startListening starts a new
        // poll thread.
        if (stopped && polling.get()) {
            polling.set(false);
            logger.info(messages[4]);
        }
        return stopped;
    }
    
    private native static int stop_listening_to(int processId);    
    
    protected static void notifyListeners(int processId, String notification) {
        Validator.notNull(messages[0], notification);
        Set<NativeWindowListener> listeners = getListeners(processId);
        Iterator<NativeWindowListener> it = listeners.iterator();
        while (it.hasNext()) {
            NativeWindowListener listener = it.next();
            // Listeners run on the caller's thread, in HashSet iteration order.
            listener.onNotification(notification);
        }
    }
    
    protected static void clearListeners(int processId) {        
        Iterator<NativeWindowListener> it = getListeners(processId).iterator();
        while (it.hasNext()) {
            NativeWindowListener listener = it.next();
            // Every listener gets onCleared, then the entry is dropped without a native stop call.
            listener.onCleared();
        }
        windowListeners.remove(processId);
        // Polling is marked stopped only when no process has listeners left.
        if (windowListeners.isEmpty()) {
            polling.set(false);
        }
    }
    
    // Short strings carry an extra mask on their first character
    private static char[] xorChars(String value) {
        
        // Strings of two or more characters are returned unchanged.
        char[] array = value.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x62;
        }
        return array;
    }
    
    private static String decodeString(char[] array) 
    {
        // Each character is XORed with the key entry picked by its index modulo 5, and the result
        // is interned.
        for (int n = 0; n < array.length; n++)
        {
            switch (n % 5)
            {
                case 0:
                    array[n] ^= 0x14;
                    break;
                case 1:
                    array[n] ^= 0x27;
                    break;
                case 2:
                    array[n] ^= 0x5C;
                    break;
                case 3:
                    array[n] ^= 0x69;
                    break;
                case 4:
                    array[n] ^= 0x62;
                    break;
            }
        }
        return new String(array).intern();
    }    
}
