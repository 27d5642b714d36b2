/*
 * Applies a formatting value to a StyledTextDocument between dot and mark.
 */
package com.dorlera.exam.driver.ui.swing.text;

interface Formatting {
    void apply(final StyledTextDocument document, final int dot, final int mark, final Object value);
}
