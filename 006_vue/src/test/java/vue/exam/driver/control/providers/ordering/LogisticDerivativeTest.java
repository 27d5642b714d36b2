/*
 * Checks the slope of a logistic item curve at the difficulty and far from it on both sides.
 */
package vue.exam.driver.control.providers.ordering;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LogisticDerivativeTest {

    @Test
    public void valueAtDifficultyIsQuarterOfScaledDiscriminationSquared() {
        final LogisticDerivative icc = new LogisticDerivative(0.5);
        // The expected value works out to 1.7 × 1.7 / 4 = 2.89 / 4 = 0.7225.
        assertEquals(1.7 * 1.7 / 4, icc.derivative(1.0, 0.5, 0.0), 1e-12);
        // far from the difficulty the value vanishes on both sides
        assertEquals(0.0, icc.derivative(1.0, 100.0, 0.2), 1e-6);
        assertEquals(0.0, icc.derivative(1.0, -100.0, 0.2), 1e-6);
    }
}
