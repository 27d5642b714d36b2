package vue.exam.driver.ui;

import java.awt.Color;

/**
 * Marks the content of a page for the build view, drawing its text in a given color.
 */
public final class BuildFlags {

    private final Color color;

    public BuildFlags(final Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
