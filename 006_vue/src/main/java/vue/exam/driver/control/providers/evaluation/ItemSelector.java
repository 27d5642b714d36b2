package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

import java.util.Arrays;
import java.util.List;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * The theta an adaptive section selects its next item by. Before any answer it is the middle of the
 * allowed thetas; while every answer has the same outcome it steps one allowed theta up (all correct)
 * or down (all wrong) for each answer; once outcomes differ it is the maximum likelihood theta.
 */
final class ItemSelector implements Evaluator {

    private final ACTAdaptiveSectionEvaluator engine;
    private final double[] thetas;

    ItemSelector(final ACTAdaptiveSectionEvaluator engine, final EvaluationHost journal, final Sequencer sequencer,
            final List<Double> thetas) {
        this.engine = engine;
        this.thetas = ACTAdaptiveSectionEvaluator.toSortedArray(thetas);
    }

    @Override
    public String getName() {
        return ACTAdaptiveSectionEvaluator.stringG;
    }

    @Override
    public Variable evaluate(final EvaluationContext context) {
        return new DoubleVariable(getName(), currentTheta(engine.getActiveEntries(), thetas));
    }

    static double currentTheta(final ItemJournalEntry[] entries, final double[] thetas) {
        int answered = 0;
        for (final ItemJournalEntry entry : entries) {
            if (ACTAdaptiveSectionEvaluator.isAnswered(entry)) {
                answered++;
            }
        }
        final int middle = thetas.length / 2;
        if (answered == 0) {
            return thetas[middle];
        }
        final int outcome = ACTAdaptiveSectionEvaluator.sharedOutcome(entries);
        if (outcome == 0) {
            return ACTAdaptiveSectionEvaluator.findMaxLikelihoodTheta(Arrays.copyOf(thetas, thetas.length), entries);
        }
        return thetas[Math.max(0, Math.min(thetas.length - 1, middle + outcome * answered))];
    }
}
