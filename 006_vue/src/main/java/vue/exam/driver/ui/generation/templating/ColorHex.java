package vue.exam.driver.ui.generation.templating;

import java.awt.Color;

/**
 * Writes colors the way the templates use them.
 */
public final class ColorHex {

    private ColorHex() {
    }

    /**
     * Returns the color as "#rrggbb".
     *
     * @param color the color
     * @return the hexadecimal color
     */
    public static String toHex(final Color color) {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }
}
