package vue.exam.driver.ui.controller;

import com.dorlera.core.ui.screen.ScreenDimension;
import com.dorlera.core.ui.util.Media;
import com.dorlera.core.ui.util.UserInterfaceUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import vue.exam.core.resource.model.ColorScheme;

/**
 * Holds the look of the delivery screens: the colors and fonts of each category, the current zoom
 * factor and color scheme, and the display adaptor that the screens are shown on. Tells its
 * listeners when the zoom factor changes.
 */
public class LookAndFeelController {

    /** The UI key of the scroll panes of the delivery screens. */
    private static final String SCROLL_PANE_UI = "AthenaScrollPaneUI";

    /** The colors of the screens, each taken from a key of the Swing defaults. */
    public enum ColorCategory {
        FOREGROUND("Label.foreground"),
        BACKGROUND("Panel.background"),
        HIGHLIGHT_BACKGROUND("TextField.selectionBackground"),
        HIGHLIGHT_FOREGROUND("TextField.selectionForeground"),
        BORDER("controlShadow"),
        FOCUS("Button.focus"),
        TWOCOLORBORDER("controlDkShadow"),
        ROLLOVER_FOREGROUND("textHighlight");

        private final String defaultsKey;

        ColorCategory(final String defaultsKey) {
            this.defaultsKey = defaultsKey;
        }
    }

    /** The fonts of the screens, with their sizes in points. */
    public enum FontCategory {
        NORMAL(10),
        SMALL(9),
        ITEM_TEXT(12),
        MESSAGE(10),
        TEXT_ENTRY(12),
        TOOLTIP(8);

        private final int points;

        FontCategory(final int points) {
            this.points = points;
        }

        /**
         * Returns the category of the given name, ignoring case.
         *
         * @param name the name
         * @return the category, or {@code null} when no category has that name
         */
        public static FontCategory forName(final String name) {
            for (final FontCategory category : values()) {
                if (category.name().equalsIgnoreCase(name)) {
                    return category;
                }
            }
            return null;
        }
    }

    private final List<LookAndFeelListener> listeners = new CopyOnWriteArrayList<LookAndFeelListener>();
    private final ColorScheme defaultColorScheme = new ColorSchemeImpl("Default", true);
    private ZoomFactor[] zoomFactors = {new ZoomFactor("100%", 1.0)};
    private ZoomFactor zoomFactor = zoomFactors[0];
    private GraphicsDevice graphicsDevice;

    public LookAndFeelController() {
        UIManager.put(SCROLL_PANE_UI, UIManager.get("ScrollPaneUI"));
    }

    public void addListener(final LookAndFeelListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final LookAndFeelListener listener) {
        listeners.remove(listener);
    }

    public void addLookAndFeelListener(final LookAndFeelListener listener) {
        addListener(listener);
    }

    public void removeLookAndFeelListener(final LookAndFeelListener listener) {
        removeListener(listener);
    }

    public Color getColor(final ColorCategory category) {
        return UIManager.getColor(category.defaultsKey);
    }

    public Color getDefaultColor(final ColorCategory category) {
        return getColor(category);
    }

    public Color resolveColor(final ColorCategory category) {
        return getColor(category);
    }

    public Color getDialogColor(final ColorCategory category) {
        return getColor(category);
    }

    public Color getControlColor(final ColorCategory category) {
        return getColor(category);
    }

    public Color getButtonColor(final ColorCategory category) {
        return getColor(category);
    }

    public Color getToolbarColor(final ColorCategory category) {
        return getColor(category);
    }

    public Color getFieldColor(final ColorCategory category) {
        return getColor(category);
    }

    public Color getInputColor(final ColorCategory category) {
        return getColor(category);
    }

    public Color getSelectionColor(final ColorCategory category) {
        return getColor(category);
    }

    public Color getBorderColor(final ColorCategory category) {
        return getColor(category);
    }

    public Color getBorderColor() {
        return getColor(ColorCategory.BORDER);
    }

    public Color getBackgroundColor() {
        return getColor(ColorCategory.BACKGROUND);
    }

    public Color getForegroundColor() {
        return getColor(ColorCategory.FOREGROUND);
    }

    public Color getContentBackground() {
        return getColor(ColorCategory.BACKGROUND);
    }

    public Color getContentForeground() {
        return getColor(ColorCategory.FOREGROUND);
    }

    public Color getPanelBackground() {
        return getColor(ColorCategory.BACKGROUND);
    }

    public Color getLabelForeground() {
        return getColor(ColorCategory.FOREGROUND);
    }

    public Color getFocusForeground() {
        return getColor(ColorCategory.FOCUS);
    }

    /**
     * Returns the color that covers a page while it is laid out.
     *
     * @return the mask color
     */
    public Color getMaskColor() {
        return getColor(ColorCategory.BACKGROUND);
    }

    public Color getActiveWindowBackground() {
        return getColor(ColorCategory.HIGHLIGHT_BACKGROUND);
    }

    public Color getInactiveWindowBackground() {
        return getColor(ColorCategory.BORDER);
    }

    /**
     * Returns the font of the category, sized for the given dots per inch.
     *
     * @param category the font category
     * @param dpi the dots per inch of the medium
     * @return the font
     */
    public Font getFont(final FontCategory category, final int dpi) {
        final Font base = UIManager.getFont("Label.font").deriveFont((float) category.points);
        return UserInterfaceUtilities.getDPIAdjustedFont(base, dpi);
    }

    public Font getFont(final FontCategory category) {
        return getFont(category, Media.DEFAULT_SCREEN.getDPI());
    }

    public Font getBaseFont(final FontCategory category, final int dpi) {
        return getFont(category, dpi);
    }

    /**
     * Returns the font scaled by the current zoom factor.
     *
     * @param font the font
     * @return the zoomed font
     */
    public Font adjustFont(final Font font) {
        return UserInterfaceUtilities.scaleFont(font, zoomFactor.getFactor());
    }

    public Font deriveFont(final Font font) {
        return adjustFont(font);
    }

    public Font getDerivedFont(final FontCategory category, final int dpi) {
        return adjustFont(getFont(category, dpi));
    }

    public boolean isAntiAliasingEnabled() {
        return true;
    }

    /**
     * Returns the icon scaled by the current zoom factor.
     *
     * @param icon the icon
     * @return the zoomed icon
     */
    public ImageIcon scaleIcon(final ImageIcon icon) {
        return UserInterfaceUtilities.scaleImageIcon(icon, zoomFactor.getFactor());
    }

    public ImageIcon getScaledIcon(final ImageIcon icon) {
        return scaleIcon(icon);
    }

    public ImageIcon adjustIcon(final ImageIcon icon) {
        return scaleIcon(icon);
    }

    public ImageIcon getThemedIcon(final ImageIcon icon) {
        return scaleIcon(icon);
    }

    public ImageIcon createIcon(final ImageIcon icon) {
        return scaleIcon(icon);
    }

    public ImageIcon toIcon(final ImageIcon icon) {
        return scaleIcon(icon);
    }

    public ImageIcon resolveIcon(final ImageIcon icon) {
        return scaleIcon(icon);
    }

    /**
     * Returns the icon, drawn for the given dots per inch, scaled for the screen and the zoom factor.
     *
     * @param icon the icon
     * @param dpi the dots per inch the icon is drawn for
     * @return the scaled icon
     */
    public ImageIcon applyLookAndFeel(final ImageIcon icon, final int dpi) {
        return UserInterfaceUtilities.scaleImageIcon(icon,
            zoomFactor.getFactor() * Media.DEFAULT_SCREEN.getDPI() / dpi);
    }

    public ZoomFactor getZoomFactor() {
        return zoomFactor;
    }

    public ZoomFactor getZoom() {
        return zoomFactor;
    }

    public ZoomFactor getScale() {
        return zoomFactor;
    }

    public ZoomFactor getZoomLevel() {
        return zoomFactor;
    }

    public ZoomFactor getImageZoom() {
        return zoomFactor;
    }

    /**
     * Sets the zoom factor and tells the listeners.
     *
     * @param zoomFactor the new zoom factor
     */
    public void setZoomFactor(final ZoomFactor zoomFactor) {
        this.zoomFactor = zoomFactor;
        for (final LookAndFeelListener listener : listeners) {
            listener.lookAndFeelChanged(this);
        }
    }

    public ZoomFactor[] getZoomFactors() {
        return zoomFactors.clone();
    }

    /**
     * Sets the zoom factors to choose from; the first becomes the current one.
     *
     * @param zoomFactors the zoom factors
     */
    public void setZoomFactors(final ZoomFactor[] zoomFactors) {
        this.zoomFactors = zoomFactors.clone();
        this.zoomFactor = zoomFactors[0];
    }

    public ColorScheme getColorScheme() {
        return defaultColorScheme;
    }

    public Collection<ColorScheme> getLookAndFeels() {
        return Collections.singletonList(defaultColorScheme);
    }

    public ColorScheme getCurrentLookAndFeel() {
        return getColorScheme();
    }

    public ColorScheme getDefaultLookAndFeel() {
        return defaultColorScheme;
    }

    /**
     * Selects the display adaptor that the screens are shown on.
     *
     * @param adaptorID the identifier of the screen device
     */
    public void selectAdaptor(final String adaptorID) {
        for (final GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
            if (device.getIDstring().equals(adaptorID)) {
                graphicsDevice = device;
                return;
            }
        }
        throw new IllegalArgumentException("No display adaptor " + adaptorID);
    }

    public GraphicsDevice getGraphicsDevice() {
        if (graphicsDevice == null) {
            graphicsDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        }
        return graphicsDevice;
    }

    public ScreenDimension getScreenDimension() {
        final Rectangle bounds = getGraphicsDevice().getDefaultConfiguration().getBounds();
        return new ScreenDimension(bounds.width, bounds.height);
    }
}
