package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;

/**
 * The results of an adaptive section in one variable: the selection theta, the end flag, the raw and
 * the scaled score as its sub-variables.
 */
final class ResultsEvaluator implements Evaluator {

    private final ACTAdaptiveSectionEvaluator engine;

    ResultsEvaluator(final ACTAdaptiveSectionEvaluator engine) {
        this.engine = engine;
    }

    @Override
    public String getName() {
        return ACTAdaptiveSectionEvaluator.stringK;
    }

    @Override
    public Variable evaluate(final EvaluationContext context) {
        final Variable results = new StringVariable(getName(), "");
        for (final String name : new String[] { ACTAdaptiveSectionEvaluator.stringG, ACTAdaptiveSectionEvaluator.stringH,
                ACTAdaptiveSectionEvaluator.stringJ, ACTAdaptiveSectionEvaluator.stringI }) {
            results.addSubVariable(engine.evaluate(name, context));
        }
        return results;
    }
}
