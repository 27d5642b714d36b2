package vue.exam.driver.ui.swing.text.zoom;

/**
 * The magnification that styled text is shown at; it scales sizes and positions. The factor can
 * be changed in place, so every document and command sharing the object follows.
 */
public final class ZoomFactor {

    private float factor;

    public ZoomFactor(float factor) {
        this.factor = factor;
    }

    public float getFactor() {
        return factor;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    /**
     * @return the size scaled by the factor, rounded to the nearest whole number.
     */
    public int apply(int size) {
        return Math.round(size * factor);
    }

    public float apply(float size) {
        return size * factor;
    }
}
