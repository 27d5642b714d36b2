/*
 * Extends SwiXML's layout converter with one extra layout name that builds a ToolbarLayout; every
 * other value is handed to the parent unchanged. The value is tokenized and its first token is
 * compared, lower-cased, with the recognised name. For that name, the next token is parsed through
 * the Localizer into an integer, and the remaining tokens become integers. The first two of those
 * integers, with that first integer, are passed to the ToolbarLayout constructor.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import java.util.StringTokenizer;

import org.jdom.Attribute;
import org.swixml.Localizer;
import org.swixml.converters.LayoutConverter;

import vue.exam.driver.ui.layout.ToolbarLayout;

public class ToolbarLayoutConverter extends LayoutConverter {
    private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

    @Override
    public Object convert(Class t, Attribute a, Localizer l) {
        StringTokenizer st;
        // strings[1] holds the delimiter characters used to split the attribute value.
        st = new StringTokenizer(a.getValue(), strings[1]);
        // StringTokenizer.nextToken throws NoSuchElementException if the value has no tokens at
        // all.
        String layoutName = st.nextToken().trim();
        if ((layoutName != null) && (strings[3].equals(layoutName.toLowerCase()))) {
            // the layout arguments follow the layout name
            if (st.hasMoreTokens()) {
                int component = 0;
                try {
                    String ctoken = st.nextToken();
                    component = ArgumentParser.parseInteger(ctoken, l);
                } catch (Exception e) {
                    // Any failure on this token is rethrown as a RuntimeException that keeps the
                    // original exception as its cause.
                    throw new RuntimeException(strings[2], e);
                }

                // All remaining tokens are parsed; any beyond the first two are ignored, and fewer
                // than two throw below.
                int[] args = ArgumentParser.parseIntTokens(st);
                if (args.length < 2) {
                    throw new IllegalArgumentException(strings[0]);
                }
                return new ToolbarLayout(component, args[0], args[1]);
            }
            // The recognised name given with no arguments yields null instead of a layout.
            return null;
        } else {
            return super.convert(t, a, l);
        }
    }

    @Override
    public Class convertsTo() {
        // Delegates to the parent, so this converter reports the same target type as the standard
        // layout converter.
        return super.convertsTo();
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            // The key is picked by i % 5, so it repeats every five characters.
            switch (i % 5) {
                case 0:
                    k = 23;
                    break;
                case 1:
                    k = 9;
                    break;
                case 2:
                    k = 43;
                    break;
                case 3:
                    k = 119;
                    break;
                default:
                    k = 4;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }

}
