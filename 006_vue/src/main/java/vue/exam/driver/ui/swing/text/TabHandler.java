package vue.exam.driver.ui.swing.text;

import javax.swing.text.TabStop;

/**
 * Computes where text continues after a tab of a given alignment.
 */
interface TabHandler {

    /**
     * Returns the position after the tab.
     *
     * @param x the position of the tab character from the tab base
     * @param offset the offset of the tab character in the document
     * @param stop the tab stop
     * @return the position where the text continues
     */
    float computePosition(float x, int offset, TabStop stop);
}
