/*
 * Immutable holder for the viewport width and height and the unit and block scroll increments of
 * an equation editor panel. The constructor takes them in that order and the getters return them
 * unchanged, with no range or sign checks, so a caller must supply sensible values itself.
 */
package vue.exam.driver.ui.dialog.equationeditor;

/**
 * The viewport size and scroll increments of an equation editor panel.
 */
public final class PanelConfiguration {

    private final int viewportWidth;
    private final int viewportHeight;
    private final int unitIncrement;
    private final int blockIncrement;

    public PanelConfiguration(final int viewportWidth, final int viewportHeight, final int unitIncrement,
            final int blockIncrement) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        this.unitIncrement = unitIncrement;
        this.blockIncrement = blockIncrement;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    public int getUnitIncrement() {
        return unitIncrement;
    }

    public int getBlockIncrement() {
        return blockIncrement;
    }
}
