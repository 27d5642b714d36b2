/*
 * Base panel for ActiveX-backed content: most ContentComponent calls are passed to an adapter that
 * a subclass supplies through makeAdapter. The constructor checks the bridge and starts the COM
 * bridge before it builds the adapter, so the bridge is running before any adapter exists.
 * Preferred size comes from the protected width and height fields, which subclasses set during
 * configuration. ZoomorphixAdapter fixes width and height and leaves completion events unhandled.
 */
package vue.exam.driver.ui.components;

import com.inzoom.axjni.event.AxEvent;
import com.inzoom.axjni.event.AxEventListener;
import com.dorlera.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.BuildFlags;
import vue.exam.driver.ui.COMBridgeInitializer;

/**
 * The Class ZoomorphixComponent.
 */
public abstract class ZoomorphixComponent extends JPanel implements ContentComponent {

    /** The adapter. */
    private final ContentComponent adapter;
    
    /** The height. */
    protected Integer height;
    
    /** The width. */
    protected Integer width;

    static final long serialVersionUID = -1590060928624490238L;

    /**
     * Message for the null check on the bridge; set once by the static block.
     */
    private static final String nullMessage;

    // Decodes the message when the class is loaded.
    static {
        // Character i is XORed with a key chosen by i modulo 5, so positions 0 and 5 share the
        // first key; the result is interned.
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        nullMessage = new String(chars).intern();
    }

    /**
     * Instantiates a new zoomorphix component.
     *
     * @param bridge the bridge
     */
    protected ZoomorphixComponent(COMBridgeInitializer bridge) {
        // The bridge is checked against null before use, and its initialization runs before
        // makeAdapter, so the adapter is created with the COM bridge already started.
        Validator.notNull(nullMessage, bridge);
        bridge.initializeCOMBridge();

        // makeAdapter is an overridable call made during construction, so subclass field
        // initializers and constructor bodies have not run yet; implementations must rely only on
        // state available at this point.
        adapter = makeAdapter();

        // BorderLayout places any control a subclass adds according to the constraint it passes.
        setOpaque(false);
        setLayout(new BorderLayout());
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#apply(vue.exam.driver.ui.BuildFlags)
     */
    public void apply(BuildFlags buildFlags) {
        // Each apply overload passes its argument to the adapter unchanged; the final ones cannot
        // be redirected by subclasses.
        this.adapter.apply(buildFlags);
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#apply(vue.exam.driver.ui.components.ColorSchemeHolder)
     */
    public void apply(ColorSchemeHolder colorSchemeHandler) {
        this.adapter.apply(colorSchemeHandler);
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#apply(vue.exam.driver.ui.components.FontSpec)
     */
    public void apply(FontSpec fontSwitchEvent) {
        this.adapter.apply(fontSwitchEvent);
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#apply(vue.exam.driver.ui.components.HighlightDecoration)
     */
    public final void apply(HighlightDecoration decoration) {
        this.adapter.apply(decoration);
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#apply(vue.exam.driver.ui.components.BorderSetting)
     */
    public final void apply(BorderSetting borderSwitchEvent) {
        this.adapter.apply(borderSwitchEvent);
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#apply(vue.exam.driver.ui.components.MediaHolder)
     */
    public final void apply(MediaHolder mediaHandler) {
        this.adapter.apply(mediaHandler);
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#apply(vue.exam.driver.ui.components.AntiAliasEvent)
     */
    public void apply(AntiAliasEvent aliasSwitchEvent) {
        this.adapter.apply(aliasSwitchEvent);
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#apply(vue.exam.driver.ui.components.ZoomLevel)
     */
    public final void apply(ZoomLevel zoomLevel) {
        this.adapter.apply(zoomLevel);
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#clear()
     */
    public final void clear() {
        // clear, configure and release are final, so subclasses change their behaviour only
        // through the adapter.
        this.adapter.clear();
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#configure(vue.exam.core.content.ContentNode)
     */
    public final void configure(ContentNode contentNode) {
        this.adapter.configure(contentNode);
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#getComponent()
     */
    public final JComponent getComponent() {
        // Returns whatever the adapter reports as its component, not necessarily this panel.
        return this.adapter.getComponent();
    }

    /**
     * {@inheritDoc}
     *
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public final Dimension getPreferredSize() {
        // Built from width and height, which stay null until a subclass sets them; a call before
        // then throws NullPointerException.
        return new Dimension(width.intValue(), height.intValue());
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#isAccommodationSupported()
     */
    public boolean isAccommodationSupported() {
        // Fixed answers that never consult the adapter: no accommodation support.
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#isCompletelyViewed()
     */
    public boolean isCompletelyViewed() {
        // Content always counts as completely viewed.
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#isExhibitsViewedCompletely()
     */
    public boolean isExhibitsViewedCompletely() {
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#isFixedHeight()
     */
    public final boolean isFixedHeight() {
        // Delegated; ZoomorphixAdapter answers true for fixed height and fixed width.
        return this.adapter.isFixedHeight();
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#isFixedSize()
     */
    public final boolean isFixedSize() {
        return this.adapter.isFixedSize();
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#isFixedWidth()
     */
    public final boolean isFixedWidth() {
        return this.adapter.isFixedWidth();
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#isReconfigurable()
     */
    public final boolean isReconfigurable() {
        // Reconfigurability is decided by the adapter.
        return this.adapter.isReconfigurable();
    }

    /**
     * @see vue.exam.driver.ui.components.ContentComponent#interrupt()
     */
    public void interrupt() {
        //do nothing
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#layoutComplete()
     */
    public void layoutComplete() {
        // Layout completion is forwarded to the adapter.
        this.adapter.layoutComplete();
    }

    /**
     * Make adapter.
     *
     * @return the content component
     */
    protected abstract ContentComponent makeAdapter();

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#release()
     */
    public final void release() {
        this.adapter.release();
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#revert(vue.exam.driver.ui.BuildFlags)
     */
    public void revert(BuildFlags buildFlags) {
        // Reverting build flags is forwarded to the adapter, the counterpart of apply(BuildFlags).
        this.adapter.revert(buildFlags);
    }

    /**
     * {@inheritDoc}
     *
     * @see javax.swing.JComponent#setVisible(boolean)
     */
    public final void setVisible(boolean b) {
        // Visibility goes to the adapter; this override does not call JPanel.setVisible itself.
        this.adapter.setVisible(b);
    }

    /**
     * The Class ZoomorphixAdapter.
     */
    protected abstract static class ZoomorphixAdapter extends BasePageComponent implements AxEventListener {

        /**
         * Instantiates a new zoomorphix adapter.
         */
        protected ZoomorphixAdapter() {
            super(true);
        }

        /**
         * {@inheritDoc}
         *
         * @see vue.exam.driver.ui.components.BasePageComponent#isFixedHeight()
         */
        public final boolean isFixedHeight() {
            // Both fixed-size answers are final and true, and the outer panel returns them through
            // delegation.
            return true;
        }

        /**
         * {@inheritDoc}
         *
         * @see vue.exam.driver.ui.components.BasePageComponent#isFixedWidth()
         */
        public final boolean isFixedWidth() {
            return true;
        }

        /**
         * Completion events from the control are ignored here; subclasses may override this to
         * react.
         */
        public void done(AxEvent axevent)
        {
            
        }
    }
}
