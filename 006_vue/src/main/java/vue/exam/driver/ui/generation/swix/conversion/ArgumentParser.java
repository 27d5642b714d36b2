package vue.exam.driver.ui.generation.swix.conversion;

import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.StringTokenizer;

import org.jdom.Attribute;
import org.swixml.Localizer;
import org.swixml.converters.PrimitiveConverter;

/**
 * Parses arguments of {@link Attribute} values, optionally using a {@link Localizer}.
 */
public final class ArgumentParser {

    private static final String[] strings;
    static {
        strings = new String[] {
                unscrambleString("".toCharArray()),
                unscrambleString("".toCharArray()),
                unscrambleString("".toCharArray()),
                unscrambleString("".toCharArray())
        };
    }

    /** empty arguments, returned when an attribute value has no parentheses */
    static final String[] defaultArgs = {};

    /**
     * Splits the arguments between the first '(' and the last ')' of the attribute
     * value.
     * 
     * @param xa (final Attribute)
     * @return {@link String} arguments array, or {@link #defaultArgs} if the value has no
     *         parentheses
     */
    static String[] splitArguments(final Attribute xa) {
        Validator.notNull(strings[2], xa);
        final String value = xa.getValue();
        final int open = value.indexOf(40);
        final int close = value.lastIndexOf(41);
        if (open != -1 && close != -1) {
            final String s = value.substring(open + 1, close);
            return s.matches(strings[3]) ? s.split(strings[1]) : s.split("");
        }
        return defaultArgs;
    }

    /**
     * Translates attribute arguments, assumed to represent numbers, to an array of
     * integers.
     * 
     * @param xtokens ({@link StringTokenizer}) split arguments to parse to integer
     *            array
     * @return integer array, containing all parsable integer values of the tokenizer;
     *         tokens that are not integers are skipped. If the tokenizer is
     *         <code>null</code>, <code>[]</code> is returned.
     */
    static int[] parseIntTokens(final StringTokenizer xtokens) {
        final int[] intArray = new int[xtokens != null ? xtokens.countTokens() : 0];
        int n = 0;
        while (xtokens != null && xtokens.hasMoreTokens()) {
            try {
                intArray[n] = Integer.parseInt(xtokens.nextToken().trim());
                n++;
            } catch (NumberFormatException xnfe) {
                // skip tokens that are not integers
            }
        }
        final int[] array7 = new int[n];
        System.arraycopy(intArray, 0, array7, 0, n);
        return array7;
    }

    /**
     * Parses an {@link Integer} value; non-numeric values are converted with the
     * {@link Localizer} using Swixml's {@link PrimitiveConverter}.
     * @throws IllegalAccessException
     * @throws NoSuchFieldException
     */
    static int parseInteger(final String xnumberStr, final Localizer xlocalizer) throws Exception {
        if (StringUtil.isNumeric(xnumberStr)) {
            return Integer.valueOf(xnumberStr);
        }
        return Integer.valueOf(PrimitiveConverter.conv(null, new Attribute(strings[0], xnumberStr), xlocalizer).toString());
    }

    private static String unscrambleString(char[] scramble) {
        int i = 0;
        do {
            int scrambleKey = 118;
            switch (i % 5) {
                case 0: {
                    scrambleKey = 68;
                    break;
                }
                case 1: {
                    scrambleKey = 63;
                    break;
                }
                case 2: {
                    scrambleKey = 104;
                    break;
                }
                case 3: {
                    scrambleKey = 105;
                    break;
                }
            }
            scramble[i] = (char) (scramble[i] ^ scrambleKey);
            i++;
        } while (i < scramble.length);
        return new String(scramble).intern();
    }
}
