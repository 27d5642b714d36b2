/*
 * Checks an item-response theta estimator on three items that share discrimination 1.0 and
 * guessing 0.0, with difficulties -1, 0 and 1.
 */
package vue.exam.driver.control.providers.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import vue.exam.core.content.MaximumLikelihoodPreviousEstimateMode;

public class ThetaEstimatorTest {

    private static final double[] A = {1.0, 1.0, 1.0};
    private static final double[] B = {-1.0, 0.0, 1.0};
    private static final double[] C = {0.0, 0.0, 0.0};

    /**
     * Each call builds a new estimator, so the two estimates in the test share no state.
     */
    private static ThetaEstimator estimator() {
        return new ThetaEstimator(new IrtEstimate(0.0, 1.0), -4.0, 4.0, 50, 1e-8, true,
            MaximumLikelihoodPreviousEstimateMode.UseGivenTheta, false, false);
    }

    @Test
    public void mapEstimateRisesWithCorrectAnswersAndIsSymmetric() {
        final IrtEstimate twoRight = estimator().estimate(new boolean[] {true, true, false}, A, B, C);
        final IrtEstimate oneRight = estimator().estimate(new boolean[] {true, false, false}, A, B, C);
        assertTrue(twoRight.getTheta() > 0.0);
        // Flipping every answer of the two-right pattern and mirroring the difficulties about 0
        // gives exactly the one-right pattern. The two thetas must therefore be opposite, and
        // their standard errors equal.
        assertEquals(-twoRight.getTheta(), oneRight.getTheta(), 1e-6);
        assertEquals(twoRight.getStandardError(), oneRight.getStandardError(), 1e-6);
        assertTrue(twoRight.getStandardError() < 1.0);
        assertFalse(twoRight.isGridSearch());
    }
}
