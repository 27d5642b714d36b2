/*
 * Converts an attribute into a ReviewButtonDisplayPolicy constant for SwiXML by matching the
 * upper-cased value against the enum names. A missing value falls back to NO_ITEMS_REQUIRED, and
 * so does an unrecognised one. The unrecognised case is logged as a warning instead of failing the
 * layout.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

import vue.exam.driver.ui.generation.templating.model.review.ReviewButtonDisplayPolicy;

public class ReviewButtonDisplayPolicyConverter implements Converter {

    private static final String warningPrefix = decode("");

    private static final Category logger = Logger.getLogger(ReviewButtonDisplayPolicyConverter.class);

    @Override
    public Object convert(Class cls, Attribute a, Localizer l) throws Exception {
        String type = a.getValue();

        // Default returned when the value is null or names no constant.
        ReviewButtonDisplayPolicy policy =  ReviewButtonDisplayPolicy.NO_ITEMS_REQUIRED;

        if (type != null) {
            try {
                // Upper-casing makes the match case-insensitive: "no_items_required" resolves to
                // NO_ITEMS_REQUIRED.
                policy = ReviewButtonDisplayPolicy.valueOf(type.toUpperCase());
            } catch (IllegalArgumentException e) {
                // valueOf throws IllegalArgumentException for an unknown name; the warning logs
                // the raw value after the prefix and ends it with a closing quote.
                logger.warn(warningPrefix + type + '"');
            }
        }

        return policy;
    }

    /**
     * Fixed to the enum type, whatever value is being converted.
     */
    public Class<ReviewButtonDisplayPolicy> convertsTo() {
        return ReviewButtonDisplayPolicy.class;
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 87;
                    break;
                case 1:
                    k = 33;
                    break;
                case 2:
                    k = 107;
                    break;
                case 3:
                    k = 21;
                    break;
                default:
                    k = 79;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }
}
