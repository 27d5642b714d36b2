/*
 * Holds a font's face name, style, weight and size as an immutable value. Style and weight are
 * separate enums with lowercase constants, so an italic bold font has style italic and weight
 * bold.
 */
package vue.exam.core.resource.model;

/**
 * A font by face name, style, weight and point size.
 */
public class FontResource {

    public enum FontStyle {
        normal, italic
    }

    public enum FontWeight {
        normal, bold
    }

    private final String name;
    private final FontStyle style;
    private final FontWeight weight;
    /**
     * Per the class comment this is a point size; the constructor accepts any int.
     */
    private final int size;

    public FontResource(final String name, final FontStyle style, final FontWeight weight, final int size) {
        this.name = name;
        this.style = style;
        this.weight = weight;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public FontStyle getStyle() {
        return style;
    }

    public FontWeight getWeight() {
        return weight;
    }

    public int getSize() {
        return size;
    }
}
