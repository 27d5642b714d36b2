/*
 * Adapts an NREMTGradeEvaluator to EvaluatorInputs by reading its fields and journal directly.
 * Base value, count limits and scale are plain field reads. Bound values are looked up by variable
 * name in the evaluator's journal on each call, and a missing or non-double variable raises
 * IllegalStateException.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Exposes the values of an NREMTGradeEvaluator to other classes in this
 * package.
 */
class NremtEvaluatorInputs implements EvaluatorInputs {

	final NREMTGradeEvaluator evaluator;

	/**
	 * Built once at class load and used only to assemble the bound lookup exception messages.
	 */
	private static final String[] MESSAGES = decode(new String[] { "", "", "", "" });

	/**
	 * Reverses the character masking applied to the message literals.
	 */
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
				chars[k] = (char) (chars[k] ^ mask(k));
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * For example, index 7 gives 7 % 5 = 2, so the mask is 79.
	 */
	private static int mask(int index) {
		switch (index % 5) {
		case 0:
			return 85;
		case 1:
			return 108;
		case 2:
			return 79;
		case 3:
			return 92;
		default:
			return 74;
		}
	}

	NremtEvaluatorInputs(NREMTGradeEvaluator evaluator) {
		this.evaluator = evaluator;
	}

	@Override
	public double getBaseValue() {
		return this.evaluator.baseValue;
	}

	/**
	 * Return the number of filtered entries that are both scored and correct.
	 */
	@Override public int countQualifiedEntries() {
		int count = 0;
		// An entry counts only if it is both scored and correct. For example, entries (scored
		// correct, scored wrong, unscored correct) give 1.
		for (ItemJournalEntry entry : evaluator.getFilteredEntries()) {
			boolean qualifies = entry.isScored();
			if (qualifies && entry.isCorrect())
				count += 1;
		}

		return count;
	}

	@Override public int getMinimumCount() {
		return this.evaluator.minimumCount;
	}

	@Override public int getMaximumCount() {
		return this.evaluator.maximumCount;
	}

	@Override public double getLowerBoundValue() {
		// The variable is read from the journal at call time. The type check runs before the
		// DoubleVariable cast, so a wrong type ends in IllegalStateException rather than a cast
		// failure.
		Variable variable = this.evaluator.getJournal().getVariable(evaluator.lowerBoundVariableName);
		if (variable == null)
			throw new IllegalStateException(MESSAGES[2] + this.evaluator.lowerBoundVariableName + MESSAGES[1]);
		if (!variable.getType().equals(VariableType.DOUBLE))
			throw new IllegalStateException(MESSAGES[0] + this.evaluator.lowerBoundVariableName + MESSAGES[3]);
		return ((DoubleVariable) variable).doubleValue();
	}

	@Override public double getUpperBoundValue() {
		// Same lookup and checks as getLowerBoundValue, using the upper bound variable name.
		Variable variable = this.evaluator.getJournal().getVariable(evaluator.upperBoundVariableName);
		if (variable == null)
			throw new IllegalStateException(MESSAGES[2] + this.evaluator.upperBoundVariableName + MESSAGES[1]);
		if (!variable.getType().equals(VariableType.DOUBLE))
			throw new IllegalStateException(MESSAGES[0] + this.evaluator.upperBoundVariableName + MESSAGES[3]);
		return ((DoubleVariable) variable).doubleValue();
	}

	@Override public double getScale() {
		return this.evaluator.scale;
	}
}
