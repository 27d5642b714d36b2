package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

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
        int raw = 0;
        for (final ItemJournalEntry entry : engine.getActiveEntries()) {
            if (ACTAdaptiveSectionEvaluator.isAnswered(entry) && ACTAdaptiveSectionEvaluator.isCorrect(entry)) {
                raw++;
            }
        }
        return new IntegerVariable(getName(), raw);
    }
}
