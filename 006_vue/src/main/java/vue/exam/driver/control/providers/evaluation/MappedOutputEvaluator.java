package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

import vue.exam.driver.control.evaluators.Variable;

/**
 * An evaluator of a {@link MappedEvaluator}: maps the value of its input variable through the
 * engine's table to the variable it is named after.
 */
public abstract class MappedOutputEvaluator implements Evaluator {

    protected final String name;

    protected MappedOutputEvaluator(final MappedEvaluator owner, final String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public abstract Variable evaluate(EvaluationContext context);

    /** Maps a value of the input variable. */
    public abstract Variable evaluate(Variable source);
}
