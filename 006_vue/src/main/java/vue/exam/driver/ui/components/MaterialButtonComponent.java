/*
 * Turns a material-button content node into a Swing button and wires its configured actions into
 * the exam state machine. onConfigure reads label, mnemonic and image attributes. It then turns
 * each tabbed-window action into a DisplayExhibitEvent, which is registered with the UiContext and
 * persisted as RegisterExhibits, and each lock-response action into a LockResponseEvent that locks
 * matching response models. Exhibit events whose window the UiContext reports are queued and fired
 * through the StateMachine after configuration and again after layout. A click runs a frame action
 * in DEFAULT_STATE and then re-checks the recorded lock events, flushing essay input and disabling
 * the button once the locked response is complete, while look-and-feel callbacks reapply colours,
 * fonts, anti-aliasing and zoom.
 */
package vue.exam.driver.ui.components;

import com.dorlera.core.ui.component.JButtonExtended;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.exam.core.module.services.FileResourceManager;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.border.LineBorder;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.ResponseStatus;
import vue.exam.driver.control.items.SequenceItem;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.persistence.RegisterExhibits;
import vue.exam.driver.state.DriverStateConstants;
import vue.exam.driver.state.event.DisplayExhibitEvent;
import vue.exam.driver.state.event.LockResponseEvent;
import vue.exam.driver.ui.UiContext;
import vue.exam.driver.ui.controller.ExhibitController;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;
import vue.exam.driver.ui.controllers.EssayController;
import vue.exam.driver.ui.controllers.ResponseItemView;
import vue.exam.driver.ui.frame.component.FrameComponent;

/**
 * Listens to its own button for clicks and hover, and forwards look-and-feel changes to a separate
 * helper listener, which is the one registered with the controller.
 */
public final class MaterialButtonComponent extends BasePageComponent implements ActionListener, MouseListener,
        LookAndFeelListener {
    /**
     * Events recorded by processButtonActions: one per exhibit action and one per matching
     * response controller for lock actions. actionPerformed scans them on each click, and
     * onRelease clears them.
     */
    final List<Event> events = new ArrayList<Event>();
    final JButtonExtended button = new JButtonExtended();
    private final LookAndFeelListener lookAndFeelListener = new MaterialButtonLookAndFeelListener(this);
    /**
     * Exhibit events whose window the UiContext knew after registration. fireEvents sends them
     * from onConfigure and again from onLayoutComplete, and the list is not emptied in between, so
     * both calls fire the same events.
     */
    private final List<Event> deferredEvents = new ArrayList<Event>();
    /**
     * Per-instance window id used when an exhibit action has neither a window name nor a title.
     * Such actions on one button share this id, while those on different buttons get different
     * ids.
     */
    private final String instanceToken = UUID.randomUUID().toString();
    private final FrameComponent parentFrame;
    private final UiContext uiContext;
    private final LookAndFeelController lookAndFeelController;
    private final StateMachine stateMachine;
    private final ResourceContainer resourceContainer;
    private final FileResourceManager fileResourceManager;
    private final ResponsePersistence persistenceService;
    private Font font;
    private String imageId;
    private String imageUri;
    private String imageRolloverId;
    private String imageRolloverUri;
    private Button buttonResource;
    /**
     * Unscaled, unthemed images chosen by refreshAppearance. onApply(ZoomLevel) scales from these
     * each time, so successive zooms apply the factor to the original size.
     */
    ImageIcon icon;
    ImageIcon rolloverIcon;
    /**
     * Set by onConfigure from SHOW_IMAGE. refreshAppearance unboxes it, so calling that method
     * before configuration throws NullPointerException.
     */
    private Boolean showImage;
    /**
     * Set only by the first constructor. Lock-response registration and clicks that meet lock
     * events read the current item through it.
     */
    private SequencerStack sequencer;

    public MaterialButtonComponent(FileResourceManager fileResourceManager, LookAndFeelController lookAndFeelController,
            ResourceContainer resourceContainer, StateMachine stateMachine, ResponsePersistence persistenceService,
            UiContext uiContext, SequencerStack sequencer, ExhibitController exhibitController,
            FrameComponent parentFrame) {
        this(parentFrame, uiContext, fileResourceManager, lookAndFeelController, resourceContainer, stateMachine,
                persistenceService);
        Validator.notNull(strings[7], sequencer);
        Validator.notNull(strings[6], exhibitController);
        this.sequencer = sequencer;
    }

    public MaterialButtonComponent(FrameComponent parentFrame, UiContext uiContext,
            FileResourceManager fileResourceManager, LookAndFeelController lookAndFeelController,
            ResourceContainer resourceContainer, StateMachine stateMachine,
            ResponsePersistence persistenceService) {
        super(false);
        Validator.notNull(strings[9], fileResourceManager);
        Validator.notNull(strings[8], lookAndFeelController);
        Validator.notNull(strings[12], resourceContainer);
        Validator.notNull(strings[13], stateMachine);
        Validator.notNull(strings[11], persistenceService);
        Validator.notNull(strings[14], uiContext);
        Validator.notNull(strings[10], parentFrame);
        this.fileResourceManager = fileResourceManager;
        this.lookAndFeelController = lookAndFeelController;
        this.resourceContainer = resourceContainer;
        this.stateMachine = stateMachine;
        this.persistenceService = persistenceService;
        this.uiContext = uiContext;
        this.parentFrame = parentFrame;
        // Opaque with a filled content area, so the look-and-feel background is painted behind the
        // label.
        button.setOpaque(true);
        button.setContentAreaFilled(true);
        // Starts from the controller's current anti-aliasing setting; later changes arrive through
        // onApply(AntiAliasEvent).
        button.setAntiAliasingEnabled(lookAndFeelController.isAntiAliasingEnabled());
        button.addActionListener(this);
        button.addMouseListener(this);
        // Registered here and removed in onRelease, so a component that is never released stays
        // reachable from the controller.
        lookAndFeelController.addLookAndFeelListener(lookAndFeelListener);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean flowControl = BaseInputComponent.flowControl;
        // Only the frame action depends on DEFAULT_STATE; the lock checks below run in any state.
        if (DriverStateConstants.DEFAULT_STATE.equals(stateMachine.getCurrentState())) {
            parentFrame.runAction(new MaterialButtonFrameAction(this));
        }
        Iterator<Event> eventIt = events.iterator();
        while (!flowControl && eventIt.hasNext()) {
            Event event = eventIt.next();
            // Entries whose name equals table entry 2 are cast to LockResponseEvent, so only lock
            // events may carry that name.
            if (strings[2].equals(event.getName())) {
                LockResponseEvent lockEvent = (LockResponseEvent) event;
                Item currentItem = sequencer.getCurrentItem();
                String ident = lockEvent.getResponseReferenceIdent();
                // Flushes pending input of an essay controller with the matching ident before the
                // model loop below reads statuses.
                for (ResponseItemView controller : currentItem.getResponseControllers()) {
                    boolean matches = controller.getResponseIdent().equals(ident);
                    if (flowControl)
                        return;
                    if (matches) {
                        if (controller instanceof EssayController) {
                            ((EssayController) controller).flushPending();
                        }
                    }
                    if (flowControl)
                        break;
                }
                // A model whose name matches the ident and whose getStatus2 is COMPLETE disables
                // the button. Nothing in this class enables it again.
                for (ResponseModel model : currentItem.getResponseModels()) {
                    boolean matches = model.getName().equals(ident);
                    if (flowControl)
                        return;
                    if (matches) {
                        if (model.getStatus2().equals(ResponseStatus.COMPLETE)) {
                            button.setEnabled(false);
                        }
                    }
                    if (flowControl)
                        break;
                }
            }
            if (flowControl)
                break;
        }
    }

    @Override
    public void lookAndFeelChanged(LookAndFeelController controller) {
        lookAndFeelListener.lookAndFeelChanged(controller);
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public boolean isFixedWidth() {
        return true;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        // Only the foreground changes on hover.
        button.setForeground(
                lookAndFeelController.getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND));
    }

    @Override
    public void mouseExited(MouseEvent event) {
        // updateUI reinstalls the look-and-feel defaults, which resets the rollover foreground set
        // in mouseEntered.
        button.updateUI();
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    @Override
    protected void onApply(ColorSchemeHolder holder) {
        super.onApply(holder);
        // Colour changes rebuild the border and icons, because both take a colour or theming from
        // the controller.
        refreshAppearance();
    }

    @Override
    protected void onApply(FontSpec fontInfo) {
        super.onApply(fontInfo);
        // Keeps the DPI-adjusted base font so onApply(ZoomLevel) can rescale from it. The style OR
        // keeps existing styles and adds bold; for example, ITALIC (2) | BOLD (1) gives 3.
        font = UserInterfaceUtilities.getDPIAdjustedFont(fontInfo.getFont(), 96);
        button.setFont(
                UserInterfaceUtilities.scaleFont(
                        new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize()),
                        lookAndFeelController.getScale().getFactor()));
    }

    @Override
    protected void onApply(AntiAliasEvent event) {
        super.onApply(event);
        button.setAntiAliasingEnabled(event.isEnabled());
    }

    @Override
    protected void onApply(ZoomLevel level) {
        super.onApply(level);
        // Needs the font set by onConfigure or onApply(FontSpec), since a null font throws
        // NullPointerException here. Scales by the zoom level's factor rather than by the
        // controller scale used elsewhere.
        button.setFont(UserInterfaceUtilities.scaleFont(
                new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize()), level.getFactor()));
        if (icon != null) {
            // Scaled from the stored originals, without the getThemedIcon step that
            // refreshAppearance applies.
            button.setIcon(UserInterfaceUtilities.scaleImageIcon(icon, level.getFactor()));
        }
        if (rolloverIcon != null) {
            button.setRolloverIcon(UserInterfaceUtilities.scaleImageIcon(rolloverIcon, level.getFactor()));
            // The pressed and rollover states share one image.
            button.setPressedIcon(UserInterfaceUtilities.scaleImageIcon(rolloverIcon, level.getFactor()));
        }
    }

    @Override
    protected void onConfigure(ContentNode contentNode) {
        boolean flowControl = BaseInputComponent.flowControl;
        Validator.notNull(strings[4], contentNode);
        // Rejects any node whose content type is not MATERIAL_BUTTON.
        Validator.isEqual(strings[3], NodeType.MATERIAL_BUTTON, contentNode.getContentType());
        // The resource is looked up with two fixed table keys rather than from the node, and it
        // must exist.
        buttonResource = resourceContainer.getButtonResource(strings[1], strings[0]);
        Validator.notNull(strings[5], buttonResource);
        // The SMALL font at 96 DPI is the base that is made bold and scaled below;
        // onApply(FontSpec) replaces it later.
        font = lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL, 96);
        button.setFont(
                UserInterfaceUtilities.scaleFont(
                        new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize()),
                        lookAndFeelController.getScale().getFactor()));
        // A hot key on the node sets the mnemonic first.
        Character hotKey = (Character) contentNode.getAttribute(AttributeKey.HOT_KEY);
        if (hotKey != null) {
            button.setMnemonic(hotKey.charValue());
        }
        // The button resource's mnemonic applies only when no hot key is configured.
        if ((hotKey == null || flowControl) && buttonResource.getMnemonic() != null) {
            button.setMnemonic(buttonResource.getMnemonic().charValue());
        }
        // SHOW_LABEL is unboxed, so the node must carry it. A missing LABEL falls back to the
        // resource text, and a hidden label clears the text.
        if ((Boolean) contentNode.getAttribute(AttributeKey.SHOW_LABEL)) {
            String label = (String) contentNode.getAttribute(AttributeKey.LABEL);
            button.setText(label != null ? label : buttonResource.getText());
            if (flowControl)
                button.setText(null);
        } else {
            button.setText(null);
        }
        // Only ids and URIs are stored here; refreshAppearance resolves them to icons.
        showImage = (Boolean) contentNode.getAttribute(AttributeKey.SHOW_IMAGE);
        if (showImage) {
            imageId = (String) contentNode.getAttribute(AttributeKey.IMAGE_ID);
            imageRolloverId = (String) contentNode.getAttribute(AttributeKey.IMAGE_ROLLOVER_ID);
            imageUri = (String) contentNode.getAttribute(AttributeKey.IMAGE_URI);
            imageRolloverUri = (String) contentNode.getAttribute(AttributeKey.IMAGE_ROLLOVER_URI);
            if (flowControl) {
                icon = null;
                rolloverIcon = null;
            }
        } else {
            icon = null;
            rolloverIcon = null;
        }
        // Actions are processed before fireEvents so that deferredEvents is filled. A lock action
        // here needs the sequencer from the first constructor.
        processButtonActions(contentNode);
        refreshAppearance();
        fireEvents(deferredEvents);
    }

    @Override
    protected void onLayoutComplete() {
        super.onLayoutComplete();
        // Fires the deferred exhibit events again once layout has finished.
        fireEvents(deferredEvents);
    }

    @Override
    protected JComponent createComponent() {
        // Returns the same button instance on every call.
        return button;
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        lookAndFeelController.removeLookAndFeelListener(lookAndFeelListener);
        events.clear();
        deferredEvents.clear();
    }

    void refreshAppearance() {
        boolean flowControl = BaseInputComponent.flowControl;
        // Fetches the resource again on each refresh, using the same keys as onConfigure.
        buttonResource = resourceContainer.getButtonResource(strings[1], strings[0]);
        // updateUI runs first, so the insets read next are those of the freshly installed
        // look-and-feel border, which the custom border keeps while drawing a one-pixel line in
        // the BORDER colour.
        button.updateUI();
        button.setBorder(new Border((Insets) button.getInsets().clone(),
                lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BORDER), 1));
        // Cases: with imageUri set and no rollover URI, the configured image serves both states.
        // With both URIs null, the resource image and the resource rollover image are used. A
        // rollover URI without an imageUri gives the resource image plus the configured rollover.
        if (showImage) {
            if (imageUri != null) {
                icon = loadImage(imageId, imageUri);
                if (flowControl)
                    icon = buttonResource.getImage();
            } else {
                icon = buttonResource.getImage();
            }
            rolloverIcon = icon;
            if (imageRolloverUri != null) {
                rolloverIcon = loadImage(imageRolloverId, imageRolloverUri);
            }
            // The resource's rollover image is used only without a configured rollover image.
            if ((imageRolloverUri == null || flowControl) && imageUri == null) {
                rolloverIcon = buttonResource.getRolloverImage();
                if (flowControl) {
                    icon = null;
                    rolloverIcon = null;
                }
            }
        } else {
            icon = null;
            rolloverIcon = null;
        }
        if (icon != null) {
            // Themed copies go to the button, while the fields keep the raw images for zoom
            // scaling.
            button.setIcon(lookAndFeelController.getThemedIcon(icon));
        }
        if (rolloverIcon != null) {
            button.setRolloverIcon(lookAndFeelController.getThemedIcon(rolloverIcon));
            button.setPressedIcon(lookAndFeelController.getThemedIcon(rolloverIcon));
        }
    }

    private void processButtonActions(ContentNode contentNode) {
        boolean flowControl = BaseInputComponent.flowControl;
        // BUTTON_ACTIONS may be absent, in which case no events are recorded.
        ContentNode[] actions = ((ContentNode[]) contentNode
                .getAttribute(AttributeKey.BUTTON_ACTIONS));
        if (actions != null) {
            for (int index = 0; index < actions.length; index++) {
                ContentNode actionNode = actions[index];
                NodeType actionType = actionNode.getType();
                // Tabbed-window actions register an exhibit and lock-response actions register a
                // lock; other action types are ignored.
                if (actionType.equals(NodeType.TABBED_WINDOW)) {
                    registerDisplayExhibit(actionNode);
                    if (!flowControl)
                        continue;
                }
                if (actionType.equals(NodeType.LOCK_RESPONSE))
                    registerLockResponse(actionNode);
                if (flowControl)
                    break;
            }
        }
    }

    private void registerLockResponse(ContentNode contentNode) {
        boolean flowControl = BaseInputComponent.flowControl;
        String responseIdent = (String) contentNode
                .getAttribute(AttributeKey.RESPONSE_REFERENCE_IDENT);
        // Needs the sequencer and a current item; when only the second constructor runs, sequencer
        // is null.
        Item currentItem = sequencer.getCurrentItem();
        ResponseItemView[] responseControllers = currentItem.getResponseControllers();
        int controllerCount = responseControllers.length;
        // Each controller whose ident matches adds its own LockResponseEvent, so duplicate idents
        // give duplicate events.
        for (int controllerIndex = 0; controllerIndex < controllerCount; controllerIndex++) {
            ResponseItemView controller = responseControllers[controllerIndex];
            if (controller.getResponseIdent().equals(responseIdent)) {
                LockResponseEvent lockEvent = new LockResponseEvent(responseIdent);
                events.add(lockEvent);
                boolean disable;
                ResponseModel[] models = currentItem.getResponseModels();
                int modelCount = models.length;
                int modelIndex = 0;
                // Locks every model named like the ident, then, once the models run out, sets
                // disable from the controller's isResponseComplete, replacing the name-match flag.
                // For example, models a and b with ident b lock b at index 1, leave the loop at
                // index 2, and disable only if the controller is complete.
                for (;;) {
                    if (modelIndex < modelCount) {
                        ResponseModel model = models[modelIndex];
                        disable = model.getName().equals(responseIdent);
                        if (flowControl)
                            break;
                        if (disable) {
                            model.setLocked(true);
                        }
                        modelIndex++;
                        if (!flowControl)
                            continue;
                    }
                    disable = controller.isResponseComplete();
                    break;
                }
                if (disable) {
                    button.setEnabled(false);
                }
            }
            if (flowControl)
                break;
        }
    }

    private void registerDisplayExhibit(ContentNode contentNode) {
        boolean flowControl = BaseInputComponent.flowControl;
        // The window id falls back from EXHIBIT_WINDOW_NAME to TITLE to instanceToken, each step
        // taken when StringUtil.isEmpty holds.
        String wantedFrameId = (String) contentNode
                .getAttribute(AttributeKey.EXHIBIT_WINDOW_NAME);
        if (StringUtil.isEmpty(wantedFrameId)) {
            wantedFrameId = (String) contentNode
                    .getAttribute(AttributeKey.TITLE);
            if (StringUtil.isEmpty(wantedFrameId)) {
                wantedFrameId = instanceToken;
            }
        }
        // ITEM_REFERENCES must be present, since Arrays.asList of a null array throws
        // NullPointerException.
        ContentNode[] itemReferences = ((ContentNode[]) contentNode
                .getAttribute(AttributeKey.ITEM_REFERENCES));
        String title = (String) contentNode.getAttribute(AttributeKey.TITLE);
        DisplayExhibitEvent exhibitEvent
                = new DisplayExhibitEvent(Arrays.asList(itemReferences),
                        title, wantedFrameId);
        events.add(exhibitEvent);
        // Each reference yields an ident for the window registration and a SequenceItem carrying
        // its VIEW_EXHIBITS_COMPLETELY local attribute, which may be null.
        Collection<SequenceItem> exhibitEntries = new LinkedList<>();
        List<String> exhibitItemIdents = new ArrayList<String>();
        for (ContentNode itemReference : itemReferences) {
            ContentNode item = (ContentNode) itemReference.getAttribute(AttributeKey.ITEM);
            String exhibitIdent = item.getContentName();
            exhibitItemIdents.add(exhibitIdent);
            Boolean viewExhibitsCompletely
                    = (Boolean) itemReference.getLocalAttribute(AttributeKey.VIEW_EXHIBITS_COMPLETELY);
            exhibitEntries.add(new SequenceItem(exhibitIdent, viewExhibitsCompletely));
            if (flowControl) {
                break;
            }
        }

        uiContext.registerExhibitWindow(wantedFrameId,
                exhibitItemIdents.toArray(new String[exhibitItemIdents.size()]));
        // The event is deferred only when the UiContext reports the window after registration;
        // otherwise it is kept only in events.
        if (uiContext.hasExhibitWindow(wantedFrameId)) {
            deferredEvents.add(exhibitEvent);
        }
        // Persistence receives the exhibit entries whether or not the window was reported.
        persistenceService.submit(new RegisterExhibits(exhibitEntries));
    }

    private ImageIcon loadImage(String id, String uri) {
        File file = null;
        // Tries the id first and the URI second, both with a null second argument. If neither
        // resolves, an IllegalArgumentException that starts with the URI is thrown.
        if (id != null) {
            file = fileResourceManager.getResource(id, null);
        }
        if (file == null) {
            file = fileResourceManager.getResource(uri, null);
        }
        if (file == null) {
            throw new IllegalArgumentException(uri + strings[15]);
        } else {
            return new ImageIcon(file.getAbsolutePath());
        }
    }

    void fireEvents(List<Event> events) {
        boolean flowControl = BaseInputComponent.flowControl;
        // Sends the events to the state machine in list order.
        for (Event event : events) {
            stateMachine.fireEvent(event);
            if (flowControl) {
                break;
            }
        }
    }

    /**
     * A LineBorder that reports the given insets instead of its thickness, so a one-pixel line
     * keeps the look-and-feel padding.
     */
    private static final class Border extends LineBorder {
        private static final long serialVersionUID = -7039555146464563362L;
        private final Insets borderInsets;

        Border(Insets insets, Color color, int thickness) {
            super(color, thickness);
            // Stores the insets object as given; refreshAppearance passes a clone, so later
            // changes to the button's own insets object cannot reach it.
            borderInsets = insets;
        }

        @Override
        public Insets getBorderInsets(Component c) {
            return borderInsets;
        }
    }

    /**
     * Built once when the class loads, each entry passing through decode. Members use the entries
     * by fixed index as validator arguments, the lock event name, resource keys and an
     * error-message suffix.
     */
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    // Unmasks a string of the table by XOR with a repeating five-value key.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern makes equal results share one String instance.
        return new String(chars).intern();
    }

}
