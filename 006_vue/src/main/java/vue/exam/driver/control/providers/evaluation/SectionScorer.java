/*
 * Publishes the section's raw score as an integer variable named stringJ. ScaledScoreMapper reads
 * that name back and parses it to look up the scaled score.
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;

/**
 * The raw score of an adaptive section: its correct answers among the active entries.
 */
final class SectionScorer implements Evaluator {

    private final ACTAdaptiveSectionEvaluator engine;

    SectionScorer(final ACTAdaptiveSectionEvaluator engine, final EvaluationHost journal) {
        this.engine = engine;
    }

    @Override
    public String getName() {
        return ACTAdaptiveSectionEvaluator.stringJ;
    }

    @Override
    public Variable evaluate(final EvaluationContext context) {
        // The score is worked out again from the engine on every call. The context is not read.
        return new IntegerVariable(getName(), ConversionEvaluator.rawScore(engine));
    }
}
