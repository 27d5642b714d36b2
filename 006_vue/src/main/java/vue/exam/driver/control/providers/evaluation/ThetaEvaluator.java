/*
 * Estimates the candidate's ability from the engine's active journal entries. It keeps the entries
 * the section evaluator counts as answered, copies each one's correctness and its discrimination,
 * difficulty and guessing into parallel arrays, and hands them to a new ThetaEstimator. Nothing is
 * cached, so each evaluate call redoes the whole estimate from the current journal and returns it
 * under sourceKeyH.
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.MaximumLikelihoodPreviousEstimateMode;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.sequencing.EntryView;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The ability (theta) of the candidate over an adaptive assessment: the IRT estimate from the
 * answered active entries and their item parameters, between -4 and 4, starting from a standard
 * normal prior.
 */
final class ThetaEvaluator implements Evaluator {

    /**
     * Half-width of the range handed to the estimator, which runs from -BOUND to BOUND.
     */
    private static final double BOUND = 4.0;

    private final BaseEvaluationEngine engine;

    ThetaEvaluator(final BaseEvaluationEngine engine) {
        this.engine = engine;
    }

    @Override
    public String getName() {
        return ACTAdaptiveAssessmentEvaluator.sourceKeyH;
    }

    @Override
    public Variable evaluate(final EvaluationContext context) {
        final List<ItemJournalEntry> answered = new ArrayList<ItemJournalEntry>();
        for (final ItemJournalEntry entry : engine.getActiveEntries()) {
            if (ACTAdaptiveSectionEvaluator.isAnswered(entry)) {
                answered.add(entry);
            }
        }
        // The four arrays are parallel: index i in each describes answered.get(i), so they are
        // filled together in one loop. When nothing is answered, all four are empty.
        final int n = answered.size();
        final boolean[] scores = new boolean[n];
        final double[] discriminations = new double[n];
        final double[] difficulties = new double[n];
        final double[] guessings = new double[n];
        for (int i = 0; i < n; i++) {
            final EntryView view = answered.get(i).getEntryView();
            scores[i] = ACTAdaptiveSectionEvaluator.isCorrect(answered.get(i));
            discriminations[i] = view.getDiscrimination();
            difficulties[i] = view.getDifficulty();
            guessings[i] = view.getGuessing();
        }
        // The estimator is built anew on each call, so no estimate carries over from one
        // evaluation to the next.
        final ThetaEstimator estimator = new ThetaEstimator(new IrtEstimate(0.0, 1.0), -BOUND, BOUND, 75, 1e-6,
                true, MaximumLikelihoodPreviousEstimateMode.UseGivenTheta, false, false);
        return new DoubleVariable(getName(), estimator.estimate(scores, discriminations, difficulties, guessings)
                .getTheta());
    }
}
