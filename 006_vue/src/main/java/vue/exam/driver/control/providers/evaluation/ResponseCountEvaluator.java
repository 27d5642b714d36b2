/*
 * On each evaluation, counts the journal entries that ACTAdaptiveSectionEvaluator.isAnswered
 * accepts. It returns the count as an integer variable named
 * ACTAdaptiveAssessmentEvaluator.sourceKeyG.
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The number of answered items in the journal of an adaptive assessment.
 */
final class ResponseCountEvaluator implements Evaluator {

    private final EvaluationHost journal;

    ResponseCountEvaluator(final EvaluationHost journal) {
        this.journal = journal;
    }

    @Override
    public String getName() {
        return ACTAdaptiveAssessmentEvaluator.sourceKeyG;
    }

    @Override
    public Variable evaluate(final EvaluationContext context) {
        // The count is rebuilt on every call, so it follows the journal as answers arrive and is 0
        // when no entry is answered.
        int count = 0;
        for (final ItemJournalEntry entry : journal.getJournalEntries(true)) {
            if (ACTAdaptiveSectionEvaluator.isAnswered(entry)) {
                count++;
            }
        }
        return new IntegerVariable(getName(), count);
    }
}
