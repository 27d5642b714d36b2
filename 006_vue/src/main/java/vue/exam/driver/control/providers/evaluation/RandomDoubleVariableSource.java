/*
 * Provides a double variable whose value is drawn at random from a list of allowed values, limited
 * to the index range between the given minimum and maximum. The constructor validates the bounds
 * and keeps the list as the array returned by ACTAdaptiveSectionEvaluator.toSortedArray.
 * getVariable draws on its first call and hands back the same cached variable afterwards, without
 * reading the context.
 */
package vue.exam.driver.control.providers.evaluation;

import java.util.List;
import java.util.Random;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

/**
 * <p/>
 * Supplies a {@link DoubleVariable} whose value is picked at random, once, from the
 * allowed values between the given bounds.
 */
final class RandomDoubleVariableSource implements Evaluator {
    private final Random random;
    private final double[] allowedValues;
    private final double upperBound;
    private final double lowerBound;
    private DoubleVariable cachedVariable;

    RandomDoubleVariableSource(Random random, double min, double max, List<Double> allowableValues) {
        this.random = random;
        // Both bounds must themselves appear in the allowed list. createVariable later locates
        // them in the stored array by exact Double.compare.
        if (max < min) {
            throw new IllegalArgumentException(strings[0] + min + strings[2] + max);
        }
        if (allowableValues == null) {
            throw new IllegalArgumentException(strings[4]);
        }
        if (!allowableValues.contains(new Double(min))) {
            throw new IllegalArgumentException(strings[1]);
        }
        if (!allowableValues.contains(new Double(max))) {
            throw new IllegalArgumentException(strings[3]);
        }
        this.allowedValues = ACTAdaptiveSectionEvaluator.toSortedArray(allowableValues);
        this.upperBound = max;
        this.lowerBound = min;
    }

    @Override
    public Variable getVariable(EvaluationContext context) {
        // The value is drawn once per instance, so repeated evaluations see the same number.
        if (cachedVariable == null) {
            cachedVariable = createVariable();
        }
        return cachedVariable;
    }

    @Override
    public String getName() {
        return strings[5];
    }

    /**
     * <p/>
     * Uses a randomizer to pick a value between the bounds.
     */
    private DoubleVariable createVariable() {
        double value;
        // When the bounds are equal, no random draw is made.
        if (lowerBound == upperBound) {
            value = lowerBound;
        } else {
            int start = 0;
            int end;
            // start becomes the first index holding lowerBound. The backward scan below makes end
            // the last index holding upperBound.
            for (end = 0; end < allowedValues.length; end++) {
                if (Double.compare(allowedValues[end], lowerBound) == 0) {
                    start = end;
                    break;
                }
            }
            end = allowedValues.length;
            // walk backwards to find the upper bound
            for (int i = allowedValues.length - 1; i >= 0; i--) {
                if (Double.compare(allowedValues[i], upperBound) == 0) {
                    end = i;
                    break;
                }
            }
            // randomly select based on index not actual value
            value = allowedValues[start + random.nextInt(end - start + 1)];
        }
        // The variable takes the name that getName reports for this evaluator.
        return new DoubleVariable(getName(), value);
    }

    private static final String strings[];

    static {
        String[] encoded = {"", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    /**
     * Reverses the XOR masking applied to the string constants.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five masks chosen by its index modulo 5, and the
        // result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 54;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
