/*
 * Constructing an instance prints banner, a string built at class load by XOR-ing a literal's
 * characters with a five-entry key cycled by index.
 */
package vue.exam.driver.ui.controllers;

public class NumericRange
{
    private static final String banner;

    static
    {
        final int[] key = {32, 50, 110, 62, 35};
        final char[] chars = "".toCharArray();
        int index = 0;
        do
        {
            chars[index] = (char) (chars[index] ^ key[index % 5]);
            index++;
        }
        while (index < chars.length);
        banner = new String(chars).intern();
    }

    public NumericRange(boolean minExclusive, Double min, Double max, boolean maxExclusive)
    {
        System.out.println(banner);
    }

    public double measure() throws RangeException
    {
        return 0d;
    }

    public NumericRange intersect(NumericRange other)
    {
        return null;
    }

    /**
     * Declared after the banner block, so banner is already assigned when this constructor runs
     * and prints it during class loading.
     */
    public static final NumericRange INSTANCE = new NumericRange(false, 
                Double.MIN_VALUE, Double.MAX_VALUE, false);
}
