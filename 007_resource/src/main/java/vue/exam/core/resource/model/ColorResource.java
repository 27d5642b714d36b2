package vue.exam.core.resource.model;

import java.awt.Color;

/**
 * A color, given as text such as "#FF8000", "0xFF8000" or "16744448".
 */
public class ColorResource {

    private final Color color;

    /**
     * @throws NumberFormatException if the text is not a color
     */
    public ColorResource(final String value) {
        this.color = Color.decode(value.trim());
    }

    public Color getColor() {
        return color;
    }
}
