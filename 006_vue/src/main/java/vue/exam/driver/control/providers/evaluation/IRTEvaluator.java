package vue.exam.driver.control.providers.evaluation;

import java.math.RoundingMode;

import vue.exam.core.content.MaximumLikelihoodPreviousEstimateMode;

/**
 * An engine that estimates the candidate's ability by item response theory as the answers come in,
 * through an {@link IrtAdaptiveScorer}. It keeps the answers already estimated and the estimates after
 * each, so that a scorer only estimates again from the first answer that changed. No engine type of
 * the content names such an engine; a subclass gives its type and variables.
 */
public abstract class IRTEvaluator extends BaseEvaluationEngine {

    /** The answers before any is given. */
    static final boolean[] defaultFlags = new boolean[0];

    ResponseRecord2[] responseRecords;
    IrtEstimate[] thetaEstimates;
    IrtEstimate[] alternateEstimates;
    int roundingPrecision = 3;
    RoundingMode roundingRule = RoundingMode.HALF_UP;

    /** Makes the scorer that estimates the ability from this engine's answered entries. */
    protected IrtAdaptiveScorer createScorer(final double initialEstimate, final double initialErrorMargin,
            final double zeroGuess, final double targetError, final double stepSize, final boolean useAlternateTheta,
            final boolean isBounded, final boolean useAdaptive, final MaximumLikelihoodPreviousEstimateMode mode,
            final boolean allowBoundsAdjustment, final boolean initialEstimateProximityToTarget) {
        return new IrtAdaptiveScorer(this, this, initialEstimate, initialErrorMargin, zeroGuess, targetError, stepSize,
                useAlternateTheta, isBounded, useAdaptive, mode, allowBoundsAdjustment,
                initialEstimateProximityToTarget, null);
    }
}
