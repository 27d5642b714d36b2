/*
 * Turns the section's selection theta into an end flag. It asks the engine for the variable named
 * stringG, parses its string value as a double and compares it with the range fixed at
 * construction.
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

import vue.exam.driver.control.evaluators.BooleanVariable;
import vue.exam.driver.control.evaluators.Variable;

/**
 * Whether an adaptive section has ended: the theta it selects by has left the section's bounds.
 */
final class SectionTerminator implements Evaluator {

    private final ACTAdaptiveSectionEvaluator engine;
    private final double thetaMin;
    private final double thetaMax;

    SectionTerminator(final ACTAdaptiveSectionEvaluator engine, final EvaluationHost journal, final double thetaMin,
            final double thetaMax) {
        this.engine = engine;
        this.thetaMin = thetaMin;
        this.thetaMax = thetaMax;
    }

    @Override
    public String getName() {
        return ACTAdaptiveSectionEvaluator.stringH;
    }

    @Override
    public Variable evaluate(final EvaluationContext context) {
        final double theta = Double.parseDouble(engine.evaluate(ACTAdaptiveSectionEvaluator.stringG, context)
                .valueAsString());
        // Both bounds are exclusive: with thetaMin -3 and thetaMax 3, a theta of 3.0 keeps the
        // section running and 3.01 ends it. A NaN theta fails both comparisons, so the section is
        // not ended. A value that does not parse makes parseDouble throw NumberFormatException.
        return new BooleanVariable(getName(), theta < thetaMin || theta > thetaMax);
    }
}
