/*
 * Wraps one immutable string value and renders it through a format pattern built at class load.
 */
package vue.exam.driver.ui.components;

public class LabeledValue implements ComponentMarker3 {

    // Value of labeled value
    private final String value;
    /**
     * Format pattern for toString, which receives the class name first and then the value.
     */
    private static final String formatString;

    // XOR-decodes the obfuscated string constant.
    static {
        char[] c = "".toCharArray();
        for (int i = 0; i < c.length; i++) {
            int k;
            // The key is chosen by the character index modulo 5.
            switch (i % 5) {
                case 0:
                    k = 60;
                    break;

                case 1:
                    k = 7;
                    break;

                case 2:
                    k = 16;
                    break;

                case 3:
                    k = 21;
                    break;

                default:
                    k = 120;
                    break;
            }
            c[i] = (char) (c[i] ^ k);
        }
        formatString = new String(c).intern();
    }

    public LabeledValue(String aValue) {
        // Stored as given; null is accepted, and toString then formats null.
        value = aValue;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // getClass().getName() gives the runtime class, so a subclass prints its own name.
        return String.format(formatString, getClass().getName(),
                getValue());
    }

}
