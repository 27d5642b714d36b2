/*
 * Produces one evaluator that exposes a fixed value, taken from the evaluation parameters, as a
 * variable. createEvaluators requires exactly one outcome variable node. It uses that node's
 * VariableType to build the variable from the parameters' VALUE string and names the variable with
 * the class constant variableName.
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.VariableType;

public final class ConstantEvaluator extends BaseEvaluationEngine {

    @Override
    public EvaluationEngineType getEngineType() {
        return EvaluationEngineType.CONSTANT_EVALUATOR;
    }

    @Override
    protected Evaluator[] createEvaluators(ContentNode rootNode) {
        // A null root node is rejected before any of its attributes are read.
        Validator.notNull(STRINGS[2], rootNode);
        ContentNode[] outcomeNodes = (ContentNode[]) rootNode.getAttribute(AttributeKey.OUTCOME_VARIABLES);
        Validator.notNull(STRINGS[1], outcomeNodes);
        // Exactly one outcome node is allowed; an empty array or an array of two fails here.
        Validator.isEqual(STRINGS[0], 1, outcomeNodes.length);

        // The type comes from the outcome node, not from the static variableType field, which this
        // method does not read.
        VariableType type = (VariableType) outcomeNodes[0].getAttribute(AttributeKey.VARIABLE_TYPE);
        ContentNode evaluationParametersNode = (ContentNode) rootNode.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
        // The value stays a string here, and type.makeVariable turns it into a variable of that
        // type.
        String value = (String) evaluationParametersNode.getAttribute(AttributeKey.VALUE);
        return new Evaluator[] {
                new VariableEvaluator(variableName, type.makeVariable(variableName, value))
        };
    }

    public static final String variableName = decode("");
    /**
     * This field is public and fixed to INTEGER, independent of any type found in the content.
     */
    public static final VariableType variableType = VariableType.INTEGER;

    private static final String[] STRINGS = new String[] {decode(""), decode(""), decode("")};

    /** Reverses the XOR masking applied to the string constants. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 63;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
