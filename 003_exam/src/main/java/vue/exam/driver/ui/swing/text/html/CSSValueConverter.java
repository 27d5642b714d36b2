package vue.exam.driver.ui.swing.text.html;

/**
 * Converts CSS lengths to points.
 */
public final class CSSValueConverter {

    private static final float POINTS_PER_INCH = 72f;

    private CSSValueConverter() {
    }

    /**
     * @param value a number with an optional unit: pt (the default), px (at 96 per inch), in, cm,
     *              mm, pc.
     * @return the length in points.
     * @throws NumberFormatException if the value is no length.
     */
    public static float toFloat(String value) {
        String length = value.trim().toLowerCase();
        String unit = length.replaceAll("^[-+0-9.]+", "");
        float number = Float.parseFloat(length.substring(0, length.length() - unit.length()));
        switch (unit) {
            case "":
            case "pt":
                return number;
            case "px":
                return number * POINTS_PER_INCH / 96f;
            case "in":
                return number * POINTS_PER_INCH;
            case "cm":
                return number * POINTS_PER_INCH / 2.54f;
            case "mm":
                return number * POINTS_PER_INCH / 25.4f;
            case "pc":
                return number * 12f;
            default:
                throw new NumberFormatException("Not a CSS length: " + value);
        }
    }
}
