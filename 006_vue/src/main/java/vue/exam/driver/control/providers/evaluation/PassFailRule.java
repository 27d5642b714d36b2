/*
 * Chooses between two result strings by reading a named variable from the owner's journal and
 * comparing its value with a threshold as BigDecimal numbers. Other classes use the static helpers
 * resultOf, variableTypeOf and thresholdOf, each of which forwards to a private method of the rule
 * passed in. Construction likewise goes through the constructor that takes an access argument.
 * Every evaluation reads the journal again, so the result follows the variable's current value.
 */
package vue.exam.driver.control.providers.evaluation;

import java.math.BigDecimal;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;

/**
 * <p/>
 * Works with {@link PassFailEvaluator} to determine a result by comparing a journal
 * variable against a threshold.
 *
 */
class PassFailRule {
    final PassFailEvaluator owner;

    private final String aboveResult;
    private final String belowResult;
    private final String variableName;
    private final VariableType variableType;
    private final Double threshold;

    private PassFailRule(PassFailEvaluator owner, String variableName, Double threshold,
                         VariableType variableType, String aboveResult, String belowResult) {
        this.owner = owner;
        this.variableName = variableName;
        this.threshold = threshold;
        this.variableType = variableType;
        this.aboveResult = aboveResult;
        this.belowResult = belowResult;
    }

    private String evaluateResult() {
        Variable variable = owner.getJournal().getVariable(variableName);
        // A missing variable makes evaluation throw a RuntimeException naming the variable and the
        // journal, instead of defaulting to either result.
        if (variable == null) {
            throw new RuntimeException(strings[0] + variableName + strings[1] + owner.getJournal().getName() + strings[2]);
        } else if (VariableType.INTEGER.equals(variableType)) {
            // The variable's string value must parse as a BigDecimal, or the constructor throws
            // NumberFormatException.
            BigDecimal actualScore = new BigDecimal(variable.valueAsString());
            // For INTEGER rules the threshold is truncated by intValue, so a threshold of 70.9 is
            // compared as 70, and a value of 70 then gives aboveResult.
            BigDecimal target = new BigDecimal(threshold.intValue());
            // Only a value strictly below the threshold gives belowResult, while equality counts
            // as above. For example, 70 against 70 gives aboveResult.
            return actualScore.compareTo(target) == -1 ? belowResult : aboveResult;
        } else {
            BigDecimal actualScore = new BigDecimal(variable.valueAsString());
            // Other types build the threshold from the Double's string form and keep its fraction.
            // For example, a value of 70 against 70.5 gives belowResult.
            BigDecimal target = new BigDecimal(threshold.toString());
            return actualScore.compareTo(target) == -1 ? belowResult : aboveResult;
        }
    }

    private Double getThreshold() {
        return threshold;
    }

    private VariableType getVariableType() {
        return variableType;
    }

    PassFailRule(PassFailEvaluator owner, String variableName, Double threshold,
                 VariableType variableType, String aboveResult, String belowResult,
                 PassFailRuleAccess access) {
        this(owner, variableName, threshold, variableType, aboveResult, belowResult);
    }

    static String resultOf(PassFailRule rule) {
        return rule.evaluateResult();
    }

    static VariableType variableTypeOf(PassFailRule rule) {
        return rule.getVariableType();
    }

    static Double thresholdOf(PassFailRule rule) {
        return rule.getThreshold();
    }

    private static final String strings[];

    static {
        String[] encoded = {"", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    /**
     * Reverses the XOR masking applied to the string constants.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 18;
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
