package vue.exam.core.resource;

/**
 * A border whose thickness follows the zoom factor of the screens.
 */
public interface ZoomableBorder {

    void applyZoomFactor(double factor);

    /** Returns the Swing border at the zoom factor applied. */
    javax.swing.border.Border getBorder();
}
