/*
 * Plain stand-in for the equation editor that the essay editor offers: an editing engine with
 * symbol palettes, not rebuilt here. It has no palettes.
 */
package com.dorlera.exam.mathequation;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class MathEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Returns the names of the symbol palettes.
     *
     * @return the names; none here
     */
    public List<String> getPaletteNames() {
        return Collections.emptyList();
    }

    public JComponent getPalette(final String name) {
        throw new IllegalArgumentException("No palette " + name);
    }

    /**
     * Clears the equation being edited.
     */
    public void reset() {
        removeAll();
        revalidate();
    }
}
