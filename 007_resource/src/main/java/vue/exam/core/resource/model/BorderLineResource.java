/*
 * Holds one border line as an immutable value built only through three factories, one per style.
 * Each factory fills the fields its style does not use with neutral values: an empty line has no
 * line style, zero thickness and no colors, and a line or bevel gets four zero insets. The getters
 * hand out copies of the color and inset arrays, so callers cannot change the stored ones.
 */
package vue.exam.core.resource.model;

/**
 * One line of a border: empty space, a single colored line, or a bevel of four colors.
 */
public final class BorderLineResource {

    public enum BorderStyle {
        EMPTY, LINE, BEVEL;

        /**
         * The style of that name, ignoring case, or null.
         */
        public static BorderStyle forName(final String name) {
            // A linear scan comparing names without case. A null or unknown name matches nothing
            // and yields null, which callers must check.
            for (final BorderStyle style : values()) {
                if (style.name().equalsIgnoreCase(name)) {
                    return style;
                }
            }
            return null;
        }
    }

    public enum LineStyle {
        SOLID, RAISED, LOWERED;

        /**
         * The line style of that name, ignoring case, or null.
         */
        public static LineStyle forName(final String name) {
            // Same lookup as for BorderStyle: "raised" gives RAISED, and an unknown name gives
            // null.
            for (final LineStyle style : values()) {
                if (style.name().equalsIgnoreCase(name)) {
                    return style;
                }
            }
            return null;
        }
    }

    private final BorderStyle borderStyle;
    private final LineStyle lineStyle;
    private final int thickness;
    private final boolean rounded;
    /** The line's color, or for a bevel: highlight outer, highlight inner, shadow outer, shadow inner. */
    private final ColorResource[] colors;
    /** Top, left, bottom and right of an empty line. */
    private final int[] insets;

    private BorderLineResource(final BorderStyle borderStyle, final LineStyle lineStyle, final int thickness,
            final boolean rounded, final ColorResource[] colors, final int[] insets) {
        this.borderStyle = borderStyle;
        this.lineStyle = lineStyle;
        this.thickness = thickness;
        this.rounded = rounded;
        this.colors = colors;
        this.insets = insets;
    }

    public static BorderLineResource createSingleBorderLine(final ColorResource color, final LineStyle lineStyle,
            final int thickness, final boolean rounded) {
        // The one color sits at index 0 and all four insets are zero.
        return new BorderLineResource(BorderStyle.LINE, lineStyle, thickness, rounded, new ColorResource[] { color },
                new int[4]);
    }

    public static BorderLineResource createEmptyBorderLine(final int top, final int left, final int bottom,
            final int right) {
        // Colors is an empty array rather than null, so getColors still returns an array for this
        // style.
        return new BorderLineResource(BorderStyle.EMPTY, null, 0, false, new ColorResource[0],
                new int[] { top, left, bottom, right });
    }

    public static BorderLineResource createBeveledBorderLine(final ColorResource highlightOuter,
            final ColorResource highlightInner, final ColorResource shadowOuter, final ColorResource shadowInner,
            final LineStyle lineStyle, final int thickness) {
        // The colors go in the order the colors field documents. A bevel is never rounded.
        return new BorderLineResource(BorderStyle.BEVEL, lineStyle, thickness, false,
                new ColorResource[] { highlightOuter, highlightInner, shadowOuter, shadowInner }, new int[4]);
    }

    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public int getThickness() {
        return thickness;
    }

    public boolean isRounded() {
        return rounded;
    }

    public ColorResource[] getColors() {
        // The clone copies the array only; the ColorResource objects inside are shared.
        return colors.clone();
    }

    public int[] getInsets() {
        return insets.clone();
    }
}
