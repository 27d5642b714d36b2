/*
 * Declares an integer range taking two bound flags and two bounds, with a shared FULL instance
 * spanning Integer.MIN_VALUE to Integer.MAX_VALUE that the static block builds after the string
 * constant.
 */
package vue.exam.driver.ui.controllers;

public class IntRange {
	public static final IntRange FULL;

	public IntRange (boolean LT, Integer a, Integer b, boolean GT) {
        System.out.println(strings);
	}
	
	public int size() throws RangeException {
		return 0;
	}
	
	public IntRange intersect (IntRange a) {
		return null;
	}

    private static final String strings;

    static {
        String a = "";
        char[] buf = a.toCharArray();
        for (int i = 0; i < buf.length; i++) {
            char c = buf[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x23;
                    break;
                case 1:
                    c ^= 0x6;
                    break;
                case 2:
                    c ^= 0x5;
                    break;
                case 3:
                    c ^= 0x16;
                    break;
                default:
                    c ^= 0x22;
            }
            buf[i] = c;
        }
        strings = new String(buf).intern();
        // FULL is created after strings is assigned because the constructor prints strings;
        // creating it first would print null.
        FULL = new IntRange(false, Integer.MIN_VALUE, Integer.MAX_VALUE, false);
    }
}
