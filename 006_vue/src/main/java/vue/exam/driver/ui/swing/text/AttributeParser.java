package vue.exam.driver.ui.swing.text;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses descriptors written like CSS declarations: "key: value value; key: value".
 */
public final class AttributeParser {

    private AttributeParser() {
    }

    /**
     * @return each key (trimmed) with its value (trimmed), in the order given.
     * @throws IllegalArgumentException if a declaration has no key.
     */
    public static Map<String, String> parseAttributes(String descriptor) {
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        for (String declaration : descriptor.split(";")) {
            if (declaration.trim().length() == 0) {
                continue;
            }
            int colon = declaration.indexOf(':');
            if (colon <= 0) {
                throw new IllegalArgumentException("Expected key: value, found [" + declaration + "]");
            }
            attributes.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
        }
        return attributes;
    }

    /**
     * @return the values of a declaration, separated by spaces or commas.
     */
    public static String[] getValues(String value) {
        String trimmed = value.trim();
        return trimmed.length() == 0 ? new String[0] : trimmed.split("[\\s,]+");
    }

    /**
     * @throws NumberFormatException if a value is no number.
     */
    public static List<Float> parseFloats(String value) {
        List<Float> floats = new ArrayList<Float>();
        for (String number : getValues(value)) {
            floats.add(Float.valueOf(number));
        }
        return floats;
    }
}
