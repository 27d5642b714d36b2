package vue.exam.core.util;

import java.awt.Color;

import javax.swing.text.html.StyleSheet;

/**
 * Parses the colors of exam content: HTML and CSS color names, #rgb and #rrggbb, rgb(r,g,b).
 */
public final class ColorParser {

    private static final StyleSheet CSS = new StyleSheet();

    private ColorParser() {
    }

    /**
     * @throws IllegalArgumentException if the text is no color.
     */
    public static Color getColor(String text) {
        Color color = text == null || text.trim().length() == 0 ? null : CSS.stringToColor(text.trim());
        if (color == null) {
            throw new IllegalArgumentException("Not a color: '" + text + "'");
        }
        return color;
    }
}
