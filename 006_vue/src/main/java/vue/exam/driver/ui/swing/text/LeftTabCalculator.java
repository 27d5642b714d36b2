package vue.exam.driver.ui.swing.text;

import javax.swing.text.TabStop;

/**
 * Unterklasse zum Kalkulieren und fuellen von Linkstabulatoren
 */
class LeftTabCalculator implements TabHandler {

    /**
     * Referenz auf den Generator
     */
    final JustifiedParagraphView outer;

    /**
     * Erzeugt ein neues Linkstabulatorenobjekt
     * 
     * @param outer
     *            Erzeugendes Objekt. Wird fuer das finden von Positionen benoetigt
     */
    LeftTabCalculator(final JustifiedParagraphView outer) {
        this.outer = outer;
    }

    /**
     * @see vue.exam.driver.ui.swing.text.TabHandler#computePosition(float, int, javax.swing.text.TabStop)
     */
    @Override
    public float computePosition(final float x, final int offset, final TabStop stop) {
        return outer.getTabBase() + stop.getPosition();
    }
}
