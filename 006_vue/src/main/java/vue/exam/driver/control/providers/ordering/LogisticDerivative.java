package vue.exam.driver.control.providers.ordering;

/**
 * Simple helper implements the derivative of the logistic function (ICC). Given the discrimination
 * difficulty and guess all we need is an ability level to calculate the derivative value of the
 * logistic function at the specified ability score.
 */
public final class LogisticDerivative {

    // encoded text
    private static final String TEXT = decode("");

    private final double difficulty;

    /**
     * Derivative of the 3PL logistic function using the asymptotic guessing parameter.
     * 
     * @param difficulty scaled difficulty of the item at the 0.5 point of the ICC.
     */
    public LogisticDerivative(double difficulty) {
        super();
        this.difficulty = difficulty;
    }

    /**
     * Decodes the text.
     */
    private static String decode(String text) {
        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 16;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Evaluates the function at the given ability, using the scaling factor 1.7. The exponent is
     * clamped to the range [-87, 29].
     * 
     * @param discrimination discrimination of the item
     * @param ability the ability level to evaluate at
     * @param guessing the guessing parameter of the item
     * @return the computed value
     */
    public double derivative(double discrimination, double ability, double guessing) {
        double Dexp = 1.7 * discrimination;
        double temp_exp = Dexp * (ability - difficulty);
        if (temp_exp < -87.0) {
            temp_exp = StrictMath.exp(-87.0);

        } else if (temp_exp > 29.0) {
            temp_exp = StrictMath.exp(29.0);

        } else {
            temp_exp = StrictMath.exp(temp_exp);
        }
        return Dexp * Dexp * (temp_exp - (temp_exp * guessing)) / (1.0 + temp_exp * guessing)
               * (1.0 / ((1.0 + temp_exp) * (1.0 + temp_exp)));
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(getClass().getName());
        builder.append(TEXT);
        builder.append(difficulty);
        builder.append(',');
        return builder.toString();
    }
}
