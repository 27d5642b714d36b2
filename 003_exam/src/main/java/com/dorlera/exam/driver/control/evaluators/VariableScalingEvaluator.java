/*
 * Maps one input variable's value linearly from a min-to-max range onto a scale-min-to-scale-max
 * range. evaluate first calls performConfiguration, which parses the ScaledScoreSpec strings,
 * applies defaults and builds a single computer. That computer reads the input by name from the
 * evaluation context, checks that it is in range, and returns a SCALED_VALUE variable carrying
 * SCALE_MIN and SCALE_MAX sub-variables. A new computer is built on every evaluate call, and this
 * class declares no instance fields.
 */
package com.dorlera.exam.driver.control.evaluators;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;

public final class VariableScalingEvaluator<T extends EvaluatorSpec> extends BaseEvaluationEngine {
	public static final String SCALED_VALUE = "SCALED_VALUE";
	public static final String SCALE_MIN = "SCALE_MIN";
	public static final String SCALE_MAX = "SCALE_MAX";
	public static final int DEFAULT_PRECISION = 0;
	public static final RoundingMode DEFAULT_ROUNDING_MODE = RoundingMode.HALF_UP;
	
	private class VariableScalingComputer implements Computer {
		private final String inputVarName;
		private final BigDecimal min;
		private final BigDecimal max;
		private final BigDecimal scaleMin;
		private final BigDecimal scaleMax;
		private final Integer precision;
		private final RoundingMode roundingMode;
		private final EvaluationContext evaluationContext;
						
		/**
		 * Constructor.
		 * @param inputVarName The name to reference the input variable to apply
		 * the scaling equation to.
		 * @param min The lower bounding value of the range of the input variable's expected value. 
		 * @param max The upper bounding value of the range of the input variable's expected value.
		 * @param scaleMin The lower bounding value to scale to in the output variable.
		 * @param scaleMax The upper bounding value to scale to in the output variable.
		 * @param precision Controls the scale of the output value.
		 * @param roundingMode Controls the rounding of the output value.
		 */
		private VariableScalingComputer(String inputVarName,
										Double min,
										Double max,
										Double scaleMin,
										Double scaleMax,
										Integer precision,
										RoundingMode roundingMode,
										EvaluationContext evaluationContext) {
			this.inputVarName = inputVarName;
			// Going through Double.toString gives the short decimal form, so 0.1 becomes
			// BigDecimal 0.1 rather than the long binary expansion that new BigDecimal(double)
			// would produce.
			this.min = new BigDecimal(min.toString());
			this.max = new BigDecimal(max.toString());
			this.scaleMin = new BigDecimal(scaleMin.toString());
			this.scaleMax = new BigDecimal(scaleMax.toString());
			this.precision = precision;
			this.roundingMode = roundingMode;
			this.evaluationContext = evaluationContext;
		}

		@Override
		public Variable compute(List<Variable> scopedVariables) {
			// The input is fetched by name through the evaluation context. A null result stops
			// evaluation with a RuntimeException naming the variable.
			final Variable inputVariable = this.evaluationContext.evaluate(this.inputVarName);

			if (inputVariable == null) {
				throw new RuntimeException("Unable to compute scaled value; input variable '" + this.inputVarName + "' not defined for evaluation of variable scaling.");
			}

			final BigDecimal var = new BigDecimal(inputVariable.valueAsString());
			// Both bounds are inclusive: with min 0 and max 100, inputs 0 and 100 pass while 100.5
			// throws.
			if (var.doubleValue() < this.min.doubleValue() || var.doubleValue() > this.max.doubleValue()) {
				throw new RuntimeException("The value (" + var + ") for input variable '" + this.inputVarName + "' is outside of the min (" + this.min + ") and max (" + this.max + ") range for scaling.");
			}
			
			// Multiplier = (scaleMax - scaleMin) / (max - min);
			final BigDecimal scale = this.scaleMax.subtract(this.scaleMin).divide(this.max.subtract(this.min), 15, BigDecimal.ROUND_HALF_UP);
			
			// Scaled value = scaleMin + (Multiplier * (Original Value - Minimum Value))
			BigDecimal scaledValue = this.scaleMin.add(scale.multiply(var.subtract(this.min))).setScale(15, BigDecimal.ROUND_HALF_UP);
			// The multiplier and the raw result are held at 15 decimal places with HALF_UP before
			// this final rounding to the configured precision and mode. For example, min 0, max
			// 100, a scale of 200 to 800 and input 75 give multiplier 6 and 200 + 6 × 75 = 650,
			// which precision 0 leaves as 650.
			scaledValue = scaledValue.setScale(this.precision, this.roundingMode);
			
			Variable scaledVariable = null;
			// Precision 0 selects integer output. Because scaledValue was just set to scale 0,
			// intValue loses nothing here, but the SCALE_MIN and SCALE_MAX sub-variables drop any
			// fraction, so a scale minimum of 2.5 is reported as 2.
			if (this.precision == 0) {
			    scaledVariable = new IntegerVariable(SCALED_VALUE, scaledValue.intValue());
			    scaledVariable.addSubVariable(new IntegerVariable(SCALE_MIN, this.scaleMin.intValue()));
			    scaledVariable.addSubVariable(new IntegerVariable(SCALE_MAX, this.scaleMax.intValue()));
			} else {
			    // Any nonzero precision produces DoubleVariable values, so the rounded BigDecimal
			    // is converted back to a double.
			    scaledVariable = new DoubleVariable(SCALED_VALUE, scaledValue.doubleValue());
	            scaledVariable.addSubVariable(new DoubleVariable(SCALE_MIN, this.scaleMin.doubleValue()));
	            scaledVariable.addSubVariable(new DoubleVariable(SCALE_MAX, this.scaleMax.doubleValue()));
			}
			return scaledVariable;
		}

		@Override
		public String getVariableName() {
			// The output is named SCALED_VALUE whatever the input variable is called.
			return SCALED_VALUE;
		}
	}

	@Override
	public String getDefaultVarName() {
		return SCALED_VALUE;
	}

	/**
	 * The cast requires a ScaledScoreSpec; any other spec type throws ClassCastException.
	 */
	protected Computer[] performConfiguration(EvaluationContext evaluationContext, EvaluatorSpec evaluatorSpec) {
		final ScaledScoreSpec spec = (ScaledScoreSpec) evaluatorSpec;
		final String roundingModeValue = spec.getRoundingMode();
		final RoundingMode roundingMode = getRoundingMode(roundingModeValue);
		// A missing precision defaults to 0, which means integer output. A non-numeric string
		// makes Integer.valueOf throw NumberFormatException.
		final int precision = spec.getPrecision() == null ? DEFAULT_PRECISION : Integer.valueOf(spec.getPrecision());
		final String varMin = spec.getMinValue() == null ? "0.0" : spec.getMinValue();
		// The input range defaults to 0 to 100, and Double parsing accepts the "d" suffix. The
		// scale bounds have no default, so both must be present as numeric strings before the
		// Double constructors below run.
		final String varMax = spec.getMaxValue() == null ? "100.0d" : spec.getMaxValue();
		final String varScaledMin = spec.getScaleMinValue();
		final String varScaledMax = spec.getScaleMaxValue();
		final Double minimumScore = new Double(varMin);
		final Double maximumScore = new Double(varMax);
		final Double scaledMinimumScore = new Double(varScaledMin);
		final Double scaledMaximumScore = new Double(varScaledMax);
		// The array always holds exactly one computer, which evaluate takes at index 0.
		return new Computer[] { new VariableScalingComputer(spec.getVarNameToFind(), minimumScore, maximumScore, scaledMinimumScore, scaledMaximumScore, precision, roundingMode, evaluationContext) };
	}
	
	@Override
	public List<Variable> evaluate(EvaluationContext evaluationContext, EvaluatorSpec spec) {
		List<Variable> results = new ArrayList<>();
		// Builds a fresh computer on each call and returns its single result in a one-element
		// list.
		results.add(performConfiguration(evaluationContext, spec)[0].compute(evaluationContext.getScopedVariables(spec.getVarNameToFind())));
		return results;
	}

	public EvaluationEngineType getType() {
		return  EvaluationEngineType.VARIABLE_SCALING_EVALUATOR;
	}
}
