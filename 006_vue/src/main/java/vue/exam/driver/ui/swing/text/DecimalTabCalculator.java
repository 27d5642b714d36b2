package vue.exam.driver.ui.swing.text;

import javax.swing.text.TabStop;

/**
 * Unterklasse zum Kalkulieren und fuellen von Dezimaltabulatoren
 */
class DecimalTabCalculator implements TabHandler {

    /**
     * Referenz auf den Generator
     */
    final JustifiedParagraphView outer;

    /**
     * Erzeugt ein neues Dezimaltabulatorenobjekt
     * 
     * @param outer
     *            Erzeugendes Objekt. Wird fuer das finden von Positionen benoetigt
     */
    DecimalTabCalculator(final JustifiedParagraphView outer) {
        this.outer = outer;
    }

    /**
     * @see vue.exam.driver.ui.swing.text.TabHandler#computePosition(float, int, javax.swing.text.TabStop)
     */
    @Override
    public float computePosition(final float x, final int offset, final TabStop stop) {
        float partialSpan = outer.getPartialSpan(new char[] {}, offset);

        // Position - Spanpunkte ergibt minimale Position
        return outer.getTabBase() + Math.max(x, stop.getPosition() - partialSpan);
    }
}
