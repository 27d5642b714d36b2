/*
 * Builds the grade engine's evaluators from the module content. It makes one PassFailRule from the
 * evaluation parameters and shares it across one evaluator per outcome variable. Each evaluator
 * returns a StringVariable under its own outcome name, holding PassFailRule.resultOf(rule). So
 * every outcome gets the same pass or fail string, worked out again on each evaluate call.
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;

/**
 * The grade engine: each outcome variable is the pass value when the variable the parameters name
 * ({@code VARIABLE_NAME}, of {@code VARIABLE_TYPE}) reaches the cut score, the fail value below it.
 */
public final class PassFailEvaluator extends BaseEvaluationEngine {

    @Override
    public EvaluationEngineType getEngineType() {
        return EvaluationEngineType.NDA_GRADE_EVALUATOR;
    }

    @Override
    protected Evaluator[] createEvaluators(final ContentNode moduleContent) {
        final ContentNode parameters = moduleContent.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
        // If the parameters give no VARIABLE_TYPE, the rule uses VariableType.DOUBLE.
        final VariableType type = parameters.getAttribute(AttributeKey.VARIABLE_TYPE);
        // These casts need CUT_SCORE to be a Double and the name and grade values to be Strings;
        // any other type makes a ClassCastException here, while the engine is being built rather
        // than during evaluation.
        final PassFailRule rule = new PassFailRule(this, (String) parameters.getAttribute(AttributeKey.VARIABLE_NAME),
                (Double) parameters.getAttribute(AttributeKey.CUT_SCORE), type == null ? VariableType.DOUBLE : type,
                (String) parameters.getAttribute(AttributeKey.PASS_VALUE),
                (String) parameters.getAttribute(AttributeKey.FAIL_VALUE), null);
        final ContentNode[] outcomes = moduleContent.getAttribute(AttributeKey.OUTCOME_VARIABLES);
        final Evaluator[] evaluators = new Evaluator[outcomes.length];
        for (int i = 0; i < outcomes.length; i++) {
            // Each outcome variable's own name is captured in its anonymous evaluator, so the
            // outcomes differ only in name.
            final String name = outcomes[i].getAttribute(AttributeKey.VARIABLE_NAME);
            evaluators[i] = new Evaluator() {
                @Override
                public String getName() {
                    return name;
                }

                @Override
                public Variable evaluate(final EvaluationContext context) {
                    // The context is ignored, and the result string comes from the shared rule.
                    return new StringVariable(name, PassFailRule.resultOf(rule));
                }
            };
        }
        return evaluators;
    }
}
