/*
 * Scales its engine's input variable linearly from the outcome range onto the scale range. It
 * reads the input from the engine's journal on each call and rounds the result to a fixed number
 * of decimal places.
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

import java.math.BigDecimal;
import java.math.MathContext;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;

/**
 * The scaled value a {@link VariableScalingEvaluator} gives: its input variable mapped linearly from
 * the outcome range onto the scale range, then set to the precision with the rounding mode (a
 * {@link BigDecimal} rounding constant).
 */
final class ResponseView implements Evaluator {

    private final VariableScalingEvaluator engine;
    private final String inputVarName;
    private final BigDecimal outcomeMin;
    private final BigDecimal outcomeMax;
    private final BigDecimal scaleMin;
    private final BigDecimal scaleMax;
    private final int precision;
    /**
     * This must be one of BigDecimal's rounding constants; setScale rejects any other int, and the
     * unnecessary mode throws when rounding is needed.
     */
    private final int roundingMode;

    ResponseView(final VariableScalingEvaluator engine, final String inputVarName, final Double outcomeMin,
            final Double outcomeMax, final Double scaleMin, final Double scaleMax, final Integer precision,
            final int roundingMode, final Object unused) {
        this.engine = engine;
        this.inputVarName = inputVarName;
        // Each bound is built from its Double's decimal string, so 0.1 becomes exactly 0.1 rather
        // than its binary expansion; a null bound or precision throws NullPointerException here.
        this.outcomeMin = new BigDecimal(outcomeMin.toString());
        this.outcomeMax = new BigDecimal(outcomeMax.toString());
        this.scaleMin = new BigDecimal(scaleMin.toString());
        this.scaleMax = new BigDecimal(scaleMax.toString());
        this.precision = precision.intValue();
        this.roundingMode = roundingMode;
    }

    @Override
    public String getName() {
        return VariableScalingEvaluator.scalingLabelF;
    }

    @Override
    @SuppressWarnings("deprecation")
    public Variable evaluate(final EvaluationContext context) {
        final Variable input = engine.getJournal().getVariable(inputVarName);
        if (input == null) {
            throw new IllegalStateException("No variable " + inputVarName + " to scale");
        }
        // The input's string value must parse as a decimal number, or a NumberFormatException
        // follows.
        final BigDecimal x = new BigDecimal(input.valueAsString());
        // The result is (x - outcomeMin) * (scaleMax - scaleMin) / (outcomeMax - outcomeMin) +
        // scaleMin, divided to 16 significant digits. With outcome 0 to 50, scale 100 to 200 and x
        // = 30, this gives 30 * 100 / 50 + 100 = 160. Equal outcome bounds cause division by zero.
        final BigDecimal scaled = x.subtract(outcomeMin).multiply(scaleMax.subtract(scaleMin))
                .divide(outcomeMax.subtract(outcomeMin), MathContext.DECIMAL64).add(scaleMin);
        // The int form of setScale is deprecated, which is why the warning is suppressed. With
        // precision 1, the 160 above becomes "160.0".
        return new DoubleVariable(getName(), scaled.setScale(precision, roundingMode).toString());
    }
}
