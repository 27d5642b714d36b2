package vue.exam.driver.control.providers.ordering;

import java.util.HashMap;
import java.util.Map;

import vue.exam.driver.control.providers.eligibility.filter.EligibilityCandidate;

/**
 * Lookup table of values keyed by ability, tied to an eligibility filter.
 */
public class ScoreTable {

    private final Map<Double, Double> lookupTable;
    private final EligibilityCandidate filter;
    // encoded message texts
    private static final String[] STRINGS = decode(new String[] { "", "", "" });

    /**
     * @param filter the filter this table belongs to
     * @param lookupTable the values to copy, keyed by ability
     */
    ScoreTable(EligibilityCandidate filter, Map<Double, Double> lookupTable) {
        super();

        if (lookupTable == null) {
            throw new IllegalArgumentException(STRINGS[2]);
        }

        this.filter = filter;
        this.lookupTable = new HashMap<Double, Double>(lookupTable);
    }

    /**
     * Decodes the message texts in place.
     */
    private static String[] decode(String[] texts) {
        for (int n = 0; n < texts.length; n++) {
            final char[] chars = texts[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int mask;
                switch (i % 5) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            texts[n] = new String(chars).intern();
        }
        return texts;
    }

    /**
     * Returns the value stored for the ability; throws if there is none.
     */
    public double lookup(double ability) {
        final Double value = lookupTable.get(ability);
        if (value == null) {
            throw new IllegalStateException(STRINGS[0] + ability + STRINGS[1]);
        }
        return value.doubleValue();
    }

    public EligibilityCandidate getFilter() {
        return filter;
    }
}
