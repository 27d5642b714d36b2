/*
 * Configuration and computation are split. performConfiguration reads the SumOfScoresSpec, stores
 * the rounding mode, precision and output type on the engine itself, and builds a computer with
 * optional clamping bounds. The computer's compute method then reads those engine fields while
 * summing. evaluate runs the two steps in that order on each call, so one call's settings replace
 * the previous call's on the same engine instance. The scoped variables come from the evaluation
 * context by the spec's name to find, and one summary variable is returned in a list.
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
import vue.exam.driver.control.evaluators.VariableType;

/**
 * Sums the scoped variables into a "SCORE" variable carrying "MIN", "MAX"
 * and "NORMALIZED" sub-variables.
 */
public class VariableSummationEvaluator<T extends EvaluatorSpec> extends BaseEvaluationEngine {
	public static final String SCORE = "SCORE";
	public static final String SCORE_MAX = "MAX";
	public static final String SCORE_MIN = "MIN";
	public static final String SCORE_NORMALIZED = "NORMALIZED";
	public static final int DEFAULT_PRECISION = 15;
	public static final RoundingMode DEFAULT_ROUNDING_MODE = RoundingMode.HALF_UP;
		
	/**
	 * Set by performConfiguration and read inside compute, which relies on them having been set
	 * first.
	 */
	private RoundingMode roundingMode;
	private int precision;
	/**
	 * Starts as INTEGER and is overwritten on each configuration from the spec's type.
	 */
	private VariableType varType = VariableType.INTEGER;
	
	private final class VariableSummationComputer implements Computer {
		private static final String QMD_WEIGHTING = "qmd_weighting";
		private BigDecimal absoluteMaximum;
		private BigDecimal absoluteMinimum;
		private final String variableName;
		private final WeightingType weighting;
				
		/**
		 * Constructor.
		 * @param min The minimum possible value expected for this variable.
		 * @param max The maximum possible value expected for this variable.
		 * @param weighting Specifies the type of weighting to be applied.
		 */
		private VariableSummationComputer(String variableName,
									 Double min,
									 Double max,
									 WeightingType weighting) {
			this.variableName = variableName;
			this.weighting = weighting;
			// A null bound stays null, which switches off clamping on that side in compute.
			if (min != null) {
				absoluteMinimum = new BigDecimal(min.toString());
			}
			if (max != null) {
				absoluteMaximum = new BigDecimal(max.toString());
			}
		}

		@Override
		public Variable compute(List<Variable> scopedVariables) {
			BigDecimal sum = new BigDecimal("0.0");
			BigDecimal minimumSum = new BigDecimal("0.0");
			BigDecimal maximumSum = new BigDecimal("0.0");
			// Null entries are skipped. An empty list leaves the sum, the minimum sum and the
			// maximum sum all at zero.
			for (Variable scopedVariable : scopedVariables) {
				Variable itemVariable = scopedVariable;
				if (itemVariable == null) {
					continue;
				}
				
				BigDecimal var = new BigDecimal(itemVariable.valueAsString());
				// The item weight is fixed at 1.0, so each item contributes its value rounded to
				// the configured precision and rounding mode. With precision 0 and HALF_UP, a
				// value of 2.5 adds 3.
				BigDecimal itemWeight = new BigDecimal("1.0");
								
				// Weighted value = Original Value * item weighting
				BigDecimal weightedValue = var.multiply(itemWeight).setScale(precision, roundingMode);
				sum = sum.add(weightedValue);

				// weighted min...
				Variable minVar = itemVariable.getSubVariable(SCORE_MIN);
				// An item without a MIN sub-variable adds nothing to the minimum sum; the running
				// total is kept at 15 decimal places.
				minimumSum = minVar == null ? minimumSum : minimumSum.add((new BigDecimal(minVar.valueAsString()).multiply(itemWeight)));
				minimumSum = minimumSum.setScale(15, DEFAULT_ROUNDING_MODE);

				// weighted max; an item without a MAX counts as 1
				Variable maxVar = itemVariable.getSubVariable(SCORE_MAX);
				// Worked example: items 3 (MIN 0, MAX 5) and 1 (no sub-variables) give a sum of 4,
				// a minimum of 0 and a maximum of 5 + 1 = 6.
				maximumSum = maxVar == null ? maximumSum.add(new BigDecimal("1.0").multiply(itemWeight)) : maximumSum.add((new BigDecimal(maxVar.valueAsString()).multiply(itemWeight)));
				maximumSum = maximumSum.setScale(15, DEFAULT_ROUNDING_MODE);
			}

			// ok, now that we've got our sum, min and max, lets make sure that
			// we adhere to them.
			if (this.absoluteMinimum != null && sum.compareTo(this.absoluteMinimum) == -1) {
				// Clamping changes only the sum, not the minimum and maximum sums. With an
				// absolute maximum of 3, the example sum of 4 becomes 3.
				sum = this.absoluteMinimum;
			}
			else if (this.absoluteMaximum != null && sum.compareTo(this.absoluteMaximum) == 1) {
				sum = this.absoluteMaximum;
			}
			
			// also compute the normalized score
			// Normalized score = (SCORE - MIN) / (MAX - MIN) 
			BigDecimal normalizedSum = new BigDecimal("0.0");
			try {
				// The division keeps 15 decimal places, so the example gives 3 / 6 = 0.5 after
				// clamping, or 0.666666666666667 without it. For an empty list both sums are 0, so
				// the normalized value stays 0.0.
				normalizedSum = sum.subtract(minimumSum).divide(maximumSum.subtract(minimumSum), 15, DEFAULT_ROUNDING_MODE);
			} catch (ArithmeticException aEx) {
				// Intentionally ignore this as it just means the max and min sum are the same
				// which is indicative that there is nothing to do normalization on.
			}
			
			Variable summationVariable;
			// In INTEGER mode, intValue drops any fraction toward zero, so a sum of 7.6 is
			// reported as 7. The normalized value added below keeps its fraction.
			if (varType == VariableType.INTEGER) {
				summationVariable = new IntegerVariable(SCORE, sum.intValue());
				summationVariable.addSubVariable(new IntegerVariable(SCORE_MIN, minimumSum.intValue()));
				summationVariable.addSubVariable(new IntegerVariable(SCORE_MAX, maximumSum.intValue()));
			} else {
				summationVariable = new DoubleVariable(SCORE, sum.doubleValue());
				summationVariable.addSubVariable(new DoubleVariable(SCORE_MIN, minimumSum.doubleValue()));
				summationVariable.addSubVariable(new DoubleVariable(SCORE_MAX, maximumSum.doubleValue()));				
			}

			// NORMALIZED is a DoubleVariable in either mode.
			summationVariable.addSubVariable(new DoubleVariable(SCORE_NORMALIZED, normalizedSum.doubleValue()));
			
			return summationVariable;
		}

		@Override
		public String getVariableName() {
			// Returns the name given at construction, which performConfiguration always sets to
			// SCORE.
			return this.variableName;
		}
	}
        
	public EvaluationEngineType getType() {
		return EvaluationEngineType.VARIABLE_SUMMATION_EVALUATOR;
	}

	@Override
	public String getDefaultVarName() {
		return SCORE;
	}
		
	/**
	 * The cast requires a SumOfScoresSpec. The rounding mode and precision are written to the
	 * engine before the type check, so an unsupported type throws after those fields have already
	 * changed.
	 */
	protected Computer[] performConfiguration(EvaluationContext evaluationContext, EvaluatorSpec evaluatorSpec) {
		final SumOfScoresSpec spec = (SumOfScoresSpec) evaluatorSpec;
		final WeightingType weighting = WeightingType.NONE;
		final String roundingModeValue = spec.getRoundingMode();
		Integer precisionValue = null;
		if (spec.getPrecision() != null) {
			precisionValue = Integer.valueOf(spec.getPrecision());
		}
		this.roundingMode = getRoundingMode(roundingModeValue);
		// A missing precision means each item's contribution is kept at 15 decimal places.
		this.precision = (precisionValue == null) ? DEFAULT_PRECISION : precisionValue;
		Double minimumScore = null;
		Double maximumScore = null;

        String varMin = spec.getMinValue();
        String varMax = spec.getMaxValue();

        // Type matching ignores case: null or "integer" gives INTEGER output, "decimal" gives
        // DOUBLE, and anything else throws IllegalArgumentException.
        if("Integer".equalsIgnoreCase(spec.getType()) || spec.getType() == null) {
            this.varType = VariableType.INTEGER;
        } else if("Decimal".equalsIgnoreCase(spec.getType())) {
            this.varType = VariableType.DOUBLE;
        } else {
            throw new IllegalArgumentException("Variable type " + spec.getType() + " is unsupported by the Variable Summation Evaluator.");
        }

		// An absent min or max stays null, so that side is not clamped. A non-numeric string makes
		// the Double constructor throw NumberFormatException.
		if (varMin != null) {
			minimumScore = new Double(varMin);
		}

		if (varMax != null) {
			maximumScore = new Double(varMax);
		}

		// Weighting here is always NONE, and the output name is always SCORE.
		return new Computer[] { new VariableSummationComputer(SCORE, minimumScore, maximumScore, weighting) };
	}

	@Override
	public List<Variable> evaluate(EvaluationContext evaluationContext, EvaluatorSpec spec) {
		List<Variable> results = new ArrayList<>();
		// Configuration and computation run together on each call, so the list holds exactly one
		// SCORE variable.
		results.add(performConfiguration(evaluationContext, spec)[0].compute(evaluationContext.getScopedVariables(spec.getVarNameToFind())));
		return results;
	}
}
