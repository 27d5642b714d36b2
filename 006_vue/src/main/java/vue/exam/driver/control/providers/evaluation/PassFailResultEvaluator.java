/*
 * Gives the grade under ConditionalPassFailEvaluator.variableName, picking one of two strings
 * fixed at construction by the result of the passing condition.
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ConditionEvaluator;

/**
 * The grade a {@link ConditionalPassFailEvaluator} gives: the success value when its passing
 * condition holds, the fail value otherwise.
 */
final class PassFailResultEvaluator implements Evaluator {

    private final ConditionEvaluator condition;
    private final String failValue;
    private final String successValue;

    /**
     * The engine and the last argument are taken but not kept.
     */
    PassFailResultEvaluator(final ConditionalPassFailEvaluator engine, final ConditionEvaluator condition,
            final String failValue, final String successValue, final Object unused) {
        this.condition = condition;
        this.failValue = failValue;
        this.successValue = successValue;
    }

    @Override
    public String getName() {
        return ConditionalPassFailEvaluator.variableName;
    }

    @Override
    public Variable evaluate(final EvaluationContext context) {
        // The condition is always evaluated with null, whatever context comes in. Only
        // ConditionResult.TRUE gives the success value; any other result gives the fail value.
        return new StringVariable(getName(),
                condition.evaluate(null) == ConditionEvaluator.ConditionResult.TRUE ? successValue : failValue);
    }
}
