/*
 * Lets a fixed name and variable stand wherever an Evaluator is looked up. The context is ignored.
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;
import com.dorlera.util.Validator;

import vue.exam.driver.control.evaluators.Variable;

/**
 * An evaluator that always gives the same variable.
 */
final class VariableEvaluator implements Evaluator {

    private final String name;

    private final Variable variable;

    VariableEvaluator(final String name, final Variable variable) {
        // Both arguments are checked once here, rather than at each call.
        Validator.notNull("name", name);
        Validator.notNull("variable", variable);
        this.name = name;
        this.variable = variable;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Variable evaluate(final EvaluationContext context) {
        // The same stored instance comes back on every call. A caller that changes it changes what
        // later callers get.
        return variable;
    }
}
