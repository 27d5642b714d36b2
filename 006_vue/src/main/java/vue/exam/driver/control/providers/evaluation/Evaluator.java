package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

import vue.exam.driver.control.evaluators.Variable;

/**
 * Evaluates one variable of an evaluation engine. Some evaluators answer under the name
 * {@code getVariable}; it is the same as {@code evaluate}.
 */
public interface Evaluator {

    /** Returns the name of the variable evaluated. */
    String getName();

    /**
     * Evaluates the variable.
     *
     * @param context the context of the evaluation, {@code null} when all variables are evaluated
     */
    default Variable evaluate(final EvaluationContext context) {
        return getVariable(context);
    }

    /** Same as {@link #evaluate(EvaluationContext)}. */
    default Variable getVariable(final EvaluationContext context) {
        return evaluate(context);
    }
}
