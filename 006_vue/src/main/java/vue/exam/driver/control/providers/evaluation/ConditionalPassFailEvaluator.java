/*
 * Builds, for a conditional pass/fail grade evaluation, one evaluator that tests a configured
 * passing condition and reports one of two configured values. createEvaluators checks that the
 * root is an EVALUATION node whose parameters node is a conditional pass/fail node carrying a
 * passing condition. It then gets a ConditionEvaluator from the bean factory by a constant bean
 * name, configures it with that condition node, and wraps it with the pass and fail values in a
 * PassFailResultEvaluator. The bean factory given to the constructor is the only state an instance
 * keeps.
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.ConditionEvaluator;

public class ConditionalPassFailEvaluator extends BaseEvaluationEngine {

    /**
     * createEvaluators asks this factory for a ConditionEvaluator on each call.
     */
    private final SecondaryBeanFactory beanFactory;

    /**
     * Creates the evaluator.
     *
     * @param beanFactory factory used to create the condition evaluator
     */
    public ConditionalPassFailEvaluator(SecondaryBeanFactory beanFactory) {
        // A null factory fails here at construction instead of later, inside createEvaluators.
        Validator.notNull(STRINGS[4], beanFactory);
        this.beanFactory = beanFactory;
    }

    @Override
    public EvaluationEngineType getEngineType() {
        return EvaluationEngineType.CONDITIONAL_PASS_FAIL_GRADE_EVALUATOR;
    }

    /**
     * Creates an array of evaluators.
     *
     * @param rootNode an EVALUATION node whose parameters describe a
     *                 conditional pass/fail grade evaluation.
     * @return array holding the pass/fail evaluator.
     */
    @Override
    protected Evaluator[] createEvaluators(ContentNode rootNode) {
        Validator.isEqual(STRINGS[2], NodeType.EVALUATION, rootNode.getType());

        // The cast expects a ContentNode; if the attribute is missing, parametersNode is null and
        // the getType call on the next line throws a NullPointerException.
        ContentNode parametersNode = (ContentNode) rootNode.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
        Validator.isEqual(STRINGS[3], NodeType.CONDITIONAL_PASS_FAIL_GRADE_EVALUATION, parametersNode.getType());

        ContentNode conditionNode = (ContentNode) parametersNode.getAttribute(AttributeKey.PASSING_CONDITION);
        Validator.notNull(STRINGS[1], conditionNode);

        // Neither value is checked, so either may be null and is passed on as it is.
        String successValue = (String) parametersNode.getAttribute(AttributeKey.PASS_VALUE);
        String failValue = (String) parametersNode.getAttribute(AttributeKey.FAIL_VALUE);

        ConditionEvaluator evaluator = (ConditionEvaluator) beanFactory.create(STRINGS[0]);
        // The condition node is configured before the evaluator is wrapped, so the wrapper
        // receives an evaluator that already holds its condition.
        evaluator.configure(conditionNode);
        // The fail value comes before the success value in this argument list, and the last
        // argument is null.
        return new Evaluator[] { new PassFailResultEvaluator(
                this, evaluator, failValue, successValue, null) };
    }

    public static final String variableName = decode("");

    private static final String[] STRINGS = new String[] {decode(""), decode(""), decode(""), decode(""),
            decode("")};

    /** Reverses the XOR masking applied to the string constants. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 101;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
