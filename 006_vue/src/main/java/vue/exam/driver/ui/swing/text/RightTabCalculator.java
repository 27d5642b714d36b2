package vue.exam.driver.ui.swing.text;

import javax.swing.text.TabStop;

/**
 * Unterklasse zum Kalkulieren und fuellen von Rechtstabulatoren
 */
class RightTabCalculator implements TabHandler {

    /**
     * Referenz auf den Generator
     */
    final JustifiedParagraphView outer;

    /**
     * Erzeugt ein neues Rechtstabulatorenobjekt
     * 
     * @param outer
     *            Erzeugendes Objekt. Wird fuer das finden von Positionen benoetigt
     */
    RightTabCalculator(final JustifiedParagraphView outer) {
        this.outer = outer;
    }

    /**
     * @see vue.exam.driver.ui.swing.text.TabHandler#computePosition(float, int, javax.swing.text.TabStop)
     */
    @Override
    public float computePosition(final float x, final int offset, final TabStop stop) {
        // Errechnen der Laenge bis zum letzten Tabulator
        float partialSpan = outer.getPartialSpan(new char[] {}, offset);

        // Position - Span ergibt minimale Position
        return outer.getTabBase() + Math.max(x, stop.getPosition() - partialSpan);
    }
}
