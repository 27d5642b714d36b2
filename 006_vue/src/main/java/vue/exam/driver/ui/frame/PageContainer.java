/*
 * Shows the exam item that the sequencer marks as current inside a masked inner content panel, and
 * keeps that display in step with look-and-feel and material-feedback changes. layoutPanel
 * compares the sequencer's current item with the one on screen and queues renderPage on the event
 * dispatch thread. renderPage clears the old view, records the exit of the previous item, and lays
 * out, orients, journals and starts the new one. The inner panel paints a solid mask colour until
 * the outer paint lifts it. Feedback that arrives while no item is current is queued and applied
 * after the next render. The swixml factory methods let the XML builder use this existing
 * instance.
 */
package vue.exam.driver.ui.frame;

import com.dorlera.core.ui.component.JScrollPaneExtended;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.exam.delivery.log.records.irt.InterimSEMRecord;
import com.dorlera.exam.delivery.log.records.irt.InterimThetaRecord;
import com.dorlera.exam.delivery.log.records.item.ItemEnterRecord;
import com.dorlera.exam.delivery.log.records.item.ItemExitRecord;
import com.dorlera.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.swixml.DefaultFactory;
import org.swixml.Factory;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.Driver;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.ItemAttribute;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.sequencing.DefaultSequencer;
import vue.exam.driver.control.sequencing.EntryView;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.init.StartupListener;
import vue.exam.driver.ui.components.BorderSetting;
import vue.exam.driver.ui.components.ColorSchemeHolder;
import vue.exam.driver.ui.components.ZoomLevel;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;
import vue.exam.driver.ui.controller.MaterialFeedbackController;
import vue.exam.driver.ui.controller.MaterialFeedbackListener;
import vue.exam.driver.ui.controller.ZoomFactor;
import vue.exam.driver.ui.frame.component.FrameComponentMediator;
import vue.exam.driver.ui.frame.component.FrameComponentTag;
import vue.exam.driver.ui.generation.swix.SwixPanel;

/**
 * page container
 */
public final class PageContainer
    extends JPanel
    implements FramePanel, LookAndFeelListener, MaterialFeedbackListener, SwixPanel {
    /**
     * A logging facility
     */
    private static final Category LOG = Logger.getLogger(PageContainer.class);

    /**
     * Factory
     */
    private final Factory delegate = new DefaultFactory(PageContainer.class);

    /**
     * Tag name
     */
    private static final String TAG = FrameComponentTag.PAGE_CONTAINER.getTagName();

    /**
     * Content pane
     */
    private final ContentPanel contentPanel;

    /**
     * currently active item
     */
    private Item activeItem;

    /**
     * error handler
     */
    private final ErrorHandler errHandler;

    /**
     * frame component manager
     */
    private final FrameComponentMediator frameComponentMediator;

    /**
     * Controller controlling the page look and feel
     */
    private final LookAndFeelController lookAndFeelController;

    /**
     * material feedback controller
     */
    private final MaterialFeedbackController materialFeedbackController;

    /**
     * Orientation of the content. The default is left-to-right orientation.
     */
    private boolean leftToRight = true;

    /**
     * Item sequencer
     */
    private final Sequencer sequencer;

    /**
     * feedback settings that were deferred because no item was current
     * at the time of the call.
     */
    private final List<BorderSetting> deferredFeedbackDescriptors = new ArrayList<BorderSetting>();

    /**
     * Map used to save the review type under which the exit of the item should be recorded
     */
    private final Map<String, String> itemNameToReviewType;

    static final long serialVersionUID = 5181584587575299003L;

    /**
     * Sole constructor
     *
     * @param lookAndFeelController look and feel controller
     */
    public PageContainer(final LookAndFeelController lookAndFeelController,
                         final MaterialFeedbackController materialFeedbackController,
                         final Sequencer sequencer,
                         final ErrorHandler errHandler,
                         final FrameComponentMediator frameComponentMediator,
                         final Driver driver) {
        // BorderLayout lets the single content panel, added under a layout constraint, fill the
        // whole container.
        super(new BorderLayout());

        // Each required collaborator is checked before any field is set, so a null argument fails
        // here rather than later in a listener callback; the message texts come from the static
        // table at the end of the class.
        Validator.notNull(strings[8], lookAndFeelController);
        Validator.notNull(strings[13], materialFeedbackController);
        Validator.notNull(strings[12], sequencer);
        Validator.notNull(strings[11], errHandler);
        Validator.notNull(strings[9], frameComponentMediator);
        Validator.notNull(strings[10], driver);

        this.errHandler = errHandler;
        this.sequencer = sequencer;
        this.lookAndFeelController = lookAndFeelController;
        this.materialFeedbackController = materialFeedbackController;
        this.frameComponentMediator = frameComponentMediator;
        // Filled by recordItemEnter and read by recordItemExit, so an item's exit record carries
        // the review type under which it was entered.
        this.itemNameToReviewType = new HashMap<String, String>();
        this.setBorder(BorderFactory.createEtchedBorder());
        // The look-and-feel background is the first mask colour; it is replaced by the item's own
        // page colour on each render.
        final ContentPanel cp = new ContentPanel(lookAndFeelController.getBackgroundColor());
        contentPanel = cp;

        // The driver is used only here, to register the listener, and is not kept in a field.
        driver.addStartupListener(new StartupListener() {
            public void startupComplete() {
                // no op
            }

            // Once the system is ready the content panel takes the page background of whatever
            // item is current then, or the look-and-feel background if there is none.
            public void systemReady() {
                Item currentItem = PageContainer.this.sequencer.getCurrentItem();
                cp.setBackground(getBackgroundColorForItem(currentItem));
            }
        });

        add(contentPanel, strings[4]);
        // Both registrations are undone in release; without that call the controllers keep a
        // reference to this panel.
        lookAndFeelController.addListener(this);
        materialFeedbackController.addListener(this);
    }

    /**
     * Walks from the item's primary component through its content node's PAGE and PAGE_LAYOUT
     * attributes to a BACKGROUND_COLOR attribute. With no item, or no colour set on the layout,
     * the look-and-feel background is returned, so a non-null controller colour always gives a
     * non-null result.
     */
    private Color getBackgroundColorForItem(Item currentItem) {
        Color chosenColor = null;
        if (currentItem != null) {
            final ContentNode pascodeContentNode = currentItem.getPrimaryComponent().getContentNode();
            final ContentNode pageNode =
                    (ContentNode) pascodeContentNode.getAttribute(AttributeKey.PAGE);
            final ContentNode pageLayoutNode =
                    (ContentNode) pageNode.getAttribute(AttributeKey.PAGE_LAYOUT);
            chosenColor = (Color) pageLayoutNode.getAttribute(AttributeKey.BACKGROUND_COLOR);
        }
        return chosenColor == null ? lookAndFeelController.getBackgroundColor() : chosenColor;

    }

    /**
     * {@inheritDoc}
     */
    public Component getComponent() {
        // The frame treats this container itself as its visible component.
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public Method getSetter(Class type) {
        // The setter lookups go to a DefaultFactory built for this class, so XML attributes are
        // matched against this class's own setter methods.
        return delegate.getSetter(type);
    }

    /**
     * {@inheritDoc}
     */
    public Method getSetter(String name) {
        return delegate.getSetter(name);
    }

    /**
     * {@inheritDoc}
     */
    public Collection getSetters() {
        return delegate.getSetters();
    }

    /**
     * {@inheritDoc}
     */
    public String getTagName() {
        // The tag is fixed by the page-container entry of FrameComponentTag.
        return TAG;
    }

    /**
     * {@inheritDoc}
     */
    public Class getTemplate() {
        return delegate.getTemplate();
    }

    /**
     * {@inheritDoc}
     */
    public Method guessSetter(String name) {
        return delegate.guessSetter(name);
    }

    /**
     * @return orientation
     */
    public boolean isLeftToRight() {
        return leftToRight;
    }

    /**
     * Called when the sequencer may have moved, and it may be called off the event dispatch
     * thread. Example: on screen A, current B gives dispose and layout; on screen nothing, current
     * A gives layout only; A and A gives no work; on screen A, current null clears the view only.
     */
    public void layoutPanel() {
        try {
            Item newItem = sequencer.getCurrentItem();
            boolean disposeOld = activeItem != null && !activeItem.equals(newItem);
            boolean layoutNew = newItem != null && !newItem.equals(activeItem);

            if (disposeOld || layoutNew) {
                // All Swing changes and journal records for the switch happen later on the event
                // dispatch thread, and the three values are captured now so that thread sees this
                // exact decision.
                UserInterfaceUtilities.invokeLaterOnEDT(new Runnable() {
                    public void run() {
                        renderPage(newItem, disposeOld, layoutNew);
                    }
                });
            }
        }
        catch (Exception e) {
            // Errors raised while the decision is made go to the shared handler instead of
            // reaching the caller.
            errHandler.handle(e);
        }
    }

    /**
     * Apply material feedback.
     * {@inheritDoc}
     */
    public void displayMaterialFeedback(final String feedbackId,
                                        final boolean borderVisible,
                                        final boolean enabled) {
        // The setting is built at once, so the same object can be applied now or kept for later.
        BorderSetting b = new BorderSetting(feedbackId, borderVisible, enabled);
        Item currentItem = sequencer.getCurrentItem();

        // A deferred setting is applied by renderPage to the item that is current once a page has
        // been laid out, and the list is cleared only when such an item exists.
        if (currentItem != null) {
            currentItem.apply(b);
        }
        else {
            // no item is current yet: the setting is applied once the next page is rendered
            deferredFeedbackDescriptors.add(b);
            return;
        }

        // the change is made on nested components, so revalidate explicitly
        contentPanel.revalidate();
    }

    /**
     * Method is called when look-and-feel settings have been applied.
     * {@inheritDoc}
     */
    public void lookAndFeelChanged(LookAndFeelController lookAndFeelController) {
        // The controller passed in is the one read from below, not the field captured in the
        // constructor.
        Validator.notNull(strings[5], lookAndFeelController);

        final Item currentItem = sequencer.getCurrentItem();
        // font or zoom have changed
        final ZoomFactor zoomFactor = lookAndFeelController.getZoomFactor();

        // A missing or non-positive zoom factor leaves the item's zoom alone; validate lays out
        // again at once for the new sizes.
        if (zoomFactor != null && zoomFactor.getFactor() > 0 && currentItem != null) {
            currentItem.apply(new ZoomLevel(zoomFactor));
            contentPanel.validate();
        }

        // Colour scheme and mask colour only change while an item is current, but the panel
        // background below is updated in every case.
        if (currentItem != null) {
            currentItem.apply(new ColorSchemeHolder(lookAndFeelController.getColorScheme()));
            contentPanel.setMaskColor(lookAndFeelController.getMaskColor());
        }

        contentPanel.setBackground(lookAndFeelController.getBackgroundColor());
    }

    /**
     * Returns <code>this</code>.
     *
     * {@inheritDoc}
     */
    public Object newInstance() throws Exception {
        // All three newInstance variants hand back this panel, so whatever arguments the builder
        // passes, it configures the existing instance rather than creating a new one.
        return this;
    }

    /**
     * Returns <code>this</code>.
     *
     * {@inheritDoc}
     */
    public Object newInstance(Object container) throws Exception {
        return this;
    }

    /**
     * Returns <code>this</code>.
     *
     * {@inheritDoc}
     */
    public Object newInstance(Object[] args) throws InstantiationException, IllegalAccessException,
                                                    InvocationTargetException {
        return this;
    }

    /**
     * Sets the content panel's <code>isReady</code> flag to <code>true</code>
     * once painted, which removes the mask over the item.
     * {@inheritDoc}
     */
    public void paint(Graphics g) {
        // The frame paints first, then the mask is lifted, so the item is shown only after the
        // whole container has been painted once since the last render.
        super.paint(g);
        if (! contentPanel.isReady()) {
            // The repaint, with setReady issuing another, makes the content panel draw again now
            // without the mask.
            contentPanel.repaint();
            contentPanel.setReady(true);
        }
    }

    /**
     * cleanup point
     */
    public void release() {
        // The exit is journaled only while the sequencer is running, yet the item is stopped
        // either way.
        if (sequencer.isStarted() && activeItem != null) {
            recordItemExit();
        }

        if (activeItem != null) {
            activeItem.stop();
        }

        // Detaching here keeps the controllers from calling a panel that has been released.
        lookAndFeelController.removeListener(this);
        materialFeedbackController.removeListener(this);
    }

    /**
     * Renders a new page for the given item. Runs on the event dispatch thread.
     */
    private void renderPage(final Item activeItem, final boolean disposeOld, final boolean layoutNew) {
        // The mask goes on before anything changes, so a half-built page is never visible; the
        // outer paint or the failure path lifts it.
        contentPanel.setReady(false);
        if (disposeOld) {
            // remove currently displayed item views
            synchronized (contentPanel.getTreeLock()) {
                // The removal holds the AWT tree lock so it cannot overlap a layout or paint that
                // walks the same component tree.
                contentPanel.clearAll();
            }
        }

        if (layoutNew) {
            try {
                // post the item-exit journal entry
                recordItemExit();
                // recordItemExit runs just before this assignment, while the field still holds the
                // previous item, so the exit is recorded for the page being left; on the first
                // page the field is null and nothing is recorded.
                this.activeItem = activeItem;
                // The item is bound to the sequencer before its view is built or added.
                this.activeItem.bindSequencer(sequencer);
                // The frame components are refreshed once the new item is active, before its view
                // is shown.
                frameComponentMediator.update();
                contentPanel.add(this.activeItem.getView(), strings[4]);
                // The mask takes the new page's background colour, so while masked the panel looks
                // like an empty page of that colour.
                contentPanel.setMaskColor(getBackgroundColorForItem(this.activeItem));
                contentPanel.validate();

                // Orientation is applied to the whole content subtree only in right-to-left mode,
                // once the view is in place.
                if (! isLeftToRight()) {
                    contentPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

                    // right-to-left: scroll panes start out scrolled to the right edge
                    for (final Component component : this.activeItem.getView().getComponents()) {
                        // Only scroll panes that are direct children of the item view are handled;
                        // nested ones keep their default position.
                        if (component instanceof JScrollPaneExtended) {
                            final JScrollPaneExtended jScrollPaneExtended = (JScrollPaneExtended) component;
                            // The move is queued behind the current layout so the viewport has its
                            // final width when it runs.
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    // The x coordinate is the viewport's own width, which moves
                                    // the view towards its right edge as right-to-left reading
                                    // expects.
                                    jScrollPaneExtended.getViewport().setViewPosition(new Point(jScrollPaneExtended.getViewport().getWidth(), 0));
                                    jScrollPaneExtended.revalidate();
                                }
                            });
                        }
                    }
                }

                // The log line is built from the item identifier between two texts from the static
                // table.
                LOG.info(strings[3] + this.activeItem.getIdentifier() + strings[2]);
                // post the item-enter journal entry
                recordItemEnter();
            }
            catch (final Exception e) {
                // lift the mask even though the layout failed
                contentPanel.setReady(true);
                errHandler.handle(e);
            }
        }

        // The repaint runs whether or not layout succeeded; that paint pass is what lifts the mask
        // through the outer paint.
        repaint();
        // This reads the parameter, not the field; it is non-null here only when a new item was
        // chosen for layout.
        boolean showing = contentPanel.isShowing();
        // start the item only when the panel is showing
        if (showing && activeItem != null) {
            activeItem.start();
        }

        // apply feedback settings deferred while no item was current
        final Item item = sequencer.getCurrentItem();
        // Deferred feedback goes to the sequencer's current item after layout, since applying it
        // to a view that is not yet built would have no visible target.
        if (item != null) {
            for (final BorderSetting settings : deferredFeedbackDescriptors) {
                item.apply(settings);
            }

            deferredFeedbackDescriptors.clear();
        }
    }

    /**
     * Records the exit of the active item, if a recorder is available.
     */
    void recordItemExit() {
        // Without a recorder, or with no item on screen, nothing is written.
        DeliveryRecorder recorder = sequencer.getRecorder();

        if (recorder == null || activeItem == null) {
            return;
        }

        String activeItemIdentifier = activeItem.getIdentifier();
        Collection<com.dorlera.exam.delivery.log.records.item.Variable> itemVariablesForRecord =
            new ArrayList<com.dorlera.exam.delivery.log.records.item.Variable>();
        // Defaults for an item with no journal entry: not sampled, stage -1, no variables, zero
        // duration.
        boolean sampled = false;
        int stage = -1;
        ItemJournalEntry journalEntry = sequencer.getEntryView().findItem(activeItemIdentifier);
        long durationEffective = 0;

        if (journalEntry != null) {
            // item was visited
            sampled = journalEntry.isSampled();
            // The stage enum is stored by ordinal; -1 stays when the entry has no stage.
            if (journalEntry.getStage() != null) {
                stage = journalEntry.getStage().ordinal();
            }

            // Journal variables are copied into the log record's own variable type as name and
            // string value pairs.
            for (Object value : journalEntry.getVariables()) {
                Variable variable = (Variable) value;
                itemVariablesForRecord.add(
                    new com.dorlera.exam.delivery.log.records.item.Variable(variable.getName(), variable.valueAsString()));
            }

            // Only time counted under section timing goes into the effective duration.
            durationEffective =
                    journalEntry.getDuration(new TimingMode[] {TimingMode.SECTION_TIMING});
        }

        // Interim theta and SEM records are written, when the evaluation provider has those
        // variables, just before the exit record, so each exit is preceded by the estimates
        // current at that moment.
        EvaluationProvider provider = sequencer.getProviders().getProvider(EvaluationProvider.class);
        Variable thetaValue = null;
        Variable semValue = null;
        if (provider != null) {
            if (provider.hasVariable(strings[0])) {
                thetaValue = provider.getVariable(strings[0]);
                // The cast assumes the variable holds a Double; any other value type throws a
                // ClassCastException here.
                recorder.record(new InterimThetaRecord((Double) thetaValue.objectValue()));
            }
            if (provider.hasVariable(strings[1])) {
                semValue = provider.getVariable(strings[1]);
                recorder.record(new InterimSEMRecord((Double) semValue.objectValue()));
            }
        }

        // Null when the item was never entered during a review.
        String reviewType = itemNameToReviewType.get(activeItemIdentifier);
        // Response labels are joined by getResponsesAsString, which gives null rather than an
        // empty string when no labels exist.
        recorder.record(new ItemExitRecord(activeItemIdentifier,
                                           getResponsesAsString(activeItem.getResponseModels()),
                                           sampled,
                                           stage,
                                           itemVariablesForRecord,
                                           reviewType,
                                           durationEffective));
    }

    /**
     * @param responseModels responseModels
     * @return the non-empty response labels joined by a separator, or <code>null</code> if there are none
     */
    private static String getResponsesAsString(final ResponseModel[] responseModels) {
        // Example: labels "A", empty, null and "C" yield "A", then the separator, then "C"; the
        // empty and null labels are skipped.
        StringBuilder responsesAsCSV = new StringBuilder();
        if (responseModels != null) {
            for (ResponseModel responseModel : responseModels) {
                final String responseLabel = responseModel.getLabel();
                if (responseLabel != null && !responseLabel.isEmpty()) {
                    // The separator is written only before the second and later labels, so the
                    // result never starts or ends with one.
                    if (responsesAsCSV.length() > 0) {
                        responsesAsCSV.append(strings[7]);
                    }
                    responsesAsCSV.append(responseLabel);
                }
            }
        }

        // A null array and all-empty labels both lead here and give null.
        if (responsesAsCSV.length() == 0) {
            return null;
        }
        else {
            return responsesAsCSV.toString();
        }
    }

    /**
     * Post ItemEnter journal entry
     */
    private void recordItemEnter() {
        // The entry record uses the sequencer's current item, which renderPage has just made
        // active.
        Item item = sequencer.getCurrentItem();

        // With no current item only a debug message is logged and no record is written.
        if (item == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(strings[6]);
            }

            return;
        }

        // Unlike the exit, the entry is simply skipped when no recorder exists.
        DeliveryRecorder recorder = sequencer.getRecorder();

        if (recorder == null) {
            return;
        }

        String itemIdentifier = item.getIdentifier();
        // if there was a review in which this item occured, post the type
        String reviewType = sequencer.getReviewType();

        // The item is assumed to have a journal entry already; its entry view supplies the entry
        // type for the record.
        EntryView entryView = sequencer.getEntryView().findItem(itemIdentifier).getEntryView();
        // Each journal attribute of the item converts itself into a record object, in list order.
        List<ItemAttribute> exatributes = item.getJournalEntries();
        List itemAttributeRecords = new ArrayList(exatributes.size());

        for (ItemAttribute attribute : exatributes) {
            itemAttributeRecords.add(attribute.toRecord());
        }

        // Responses here are joined by DefaultSequencer.joinResponses, not by getResponsesAsString
        // as in the exit record.
        recorder.recordEnter(new ItemEnterRecord(itemIdentifier,
                                                       DefaultSequencer.joinResponses(item.getResponseModels()),
                                                       reviewType,
                                                       entryView.getEntryType(),
                                                       itemAttributeRecords));
        // Only a non-null review type is stored, so a later entry with none leaves an earlier
        // stored type for that item in place.
        if (reviewType != null) {
            itemNameToReviewType.put(itemIdentifier, reviewType);
        }
    }

    /**
     * The orientation is read only in renderPage, so a change takes effect on the next page
     * switch.
     */
    public void setLeftToRight(final boolean leftToRight) {
        this.leftToRight = leftToRight;
    }

    /**
     * inner class panel
     */
    private static final class ContentPanel
        extends JPanel {
        static final long serialVersionUID = 8718045535320374041L;

        /**
         * <code>true</code> when item can be kept on view
         */
        private boolean isReady;

        /**
         * the color to mask the view with
         */
        private Color maskColor;

        /**
         * This table belongs to the nested class and hides the outer class's table of the same
         * name inside it.
         */
        private static final String[] strings;

        static {
            // the literals are stored masked and unmasked once when the class is loaded
            String[] temp = {"", ""};
            // Each character is XORed with one of five values chosen by its position modulo 5, so
            // applying the loop again would give the original text back.
            for (int index = 0; index < temp.length; index++) {
                char[] chars = temp[index].toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int mask;
                    switch (pos % 5) {
                        case 0:
                            mask = 104;
                            break;

                        case 1:
                            mask = 77;
                            break;

                        case 2:
                            mask = 72;
                            break;

                        case 3:
                            mask = 121;
                            break;

                        default:
                            mask = 72;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ mask);
                }
                // Interning makes equal texts share a single instance.
                temp[index] = new String(chars).intern();
            }
            strings = temp;
        }

        /**
         * Constructor
         */
        private ContentPanel(final Color maskColor) {
            // The mask colour must be non-null because paint fills with it directly.
            super(new BorderLayout());
            Validator.notNull(strings[0], maskColor);
            this.maskColor = maskColor;
        }

        /**
         * Method to be called when removing all components from the item container.
         */
        private void clearAll() {
            // Clearing the flag makes the now-empty panel paint as mask until the next page is
            // ready.
            isReady = false;
            removeAll();
            // validateTree lays out at once after the removal instead of waiting for a later
            // validation.
            validateTree();
            repaint(0);
        }

        private boolean isReady() {
            return isReady;
        }

        /**
         * Paints the mask over the content while the panel is not ready.
         * {@inheritDoc}
         */
        public void paint(Graphics g) {
            // The children are painted first and the mask drawn over them, so while not ready the
            // content is covered but still laid out.
            super.paint(g);
            if (! isReady) {
                g.setColor(maskColor);
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        }

        /**
         * Sets the mask color.
         *
         * @param maskColor maskColor - not <code>null</code>
         */
        public void setMaskColor(Color maskColor) {
            // A null colour is rejected here, because paint passes it straight to the graphics
            // context.
            Validator.notNull(strings[1], maskColor);
            this.maskColor = maskColor;
        }

        /**
         * Sets the flag <code>isReady</code>.
         *
         * @param flag flag
         */
        private void setReady(final boolean flag) {
            // Every change of the flag asks for a repaint at once, so the mask appears or vanishes
            // without waiting for another event.
            isReady = flag;
            repaint(0);
        }
    }

    /**
     * Holds fourteen texts used as messages, layout constraints, log parts, variable names and the
     * response separator elsewhere in the class, all indexed by position.
     */
    private static final String[] strings;

    static {
        // the literals are stored masked and unmasked once when the class is loaded
        String[] temp = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        // Same scheme as the nested table with its own five values: position modulo 5 selects the
        // value each character is XORed with.
        for (int index = 0; index < temp.length; index++) {
            char[] chars = temp[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 117;
                        break;

                    case 1:
                        mask = 3;
                        break;

                    case 2:
                        mask = 106;
                        break;

                    case 3:
                        mask = 1;
                        break;

                    default:
                        mask = 53;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            // Interned once at class load, so each index always returns the same string instance.
            temp[index] = new String(chars).intern();
        }
        strings = temp;
    }
}
