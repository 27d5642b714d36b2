/*
 * Replaces a variable's value with the action's operand, parsed for the variable's current type.
 * The result is a new variable of the same type under the action's variable name. A parse failure
 * becomes an IllegalStateException naming the value and the type.
 */
package com.dorlera.exam.scoring.actions;

import vue.exam.driver.control.evaluators.BooleanVariable;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;

/**
 * Represents a scoring set action. The set replaces the value of the
 * variable passed in with the action value, keeping its type.
 * 
 */
public final class SetAction extends SingleVariableAction {

	public SetAction(ActionSpec actionSpec) {
		super(actionSpec);
	}

	@Override
	public Variable calculate(Variable variable) {
		Variable newVariable = null;
		try {
			// Integer.parseInt rejects fractions, so "2.5" on an INTEGER ends in the
			// IllegalStateException below. Double.parseDouble accepts "2" on a DOUBLE.
			if (variable.getType().equals(VariableType.INTEGER)) {
				int newValue = Integer.parseInt(getValue());
				newVariable = new IntegerVariable(getVariableName(), newValue);
			} else if (variable.getType().equals(VariableType.DOUBLE)) {
				double newValue = Double.parseDouble(getValue());
				newVariable = new DoubleVariable(getVariableName(), newValue);
			} else if (variable.getType().equals(VariableType.BOOLEAN)) {
				// The explicit check is needed because Boolean.valueOf turns any text other than
				// "true" into false; here "yes" is rejected instead.
				if ("true".equalsIgnoreCase(getValue())
						|| "false".equalsIgnoreCase(getValue())) {
					newVariable = new BooleanVariable(getVariableName(),
							Boolean.valueOf(getValue()));
				} else {
					throw new IllegalStateException(getValue()
							+ " may not be set on variable of type "
							+ variable.getType());
				}
			} else if (variable.getType().equals(VariableType.STRING)) {
				// Strings take the operand as is, so any value is accepted.
				newVariable = new StringVariable(getVariableName(), getValue());
			} else {
				throw new IllegalStateException("Unsupported variables type: "
						+ variable.getType());
			}
		} catch (NumberFormatException ex) {
			// Rethrows parse errors as IllegalStateException with the original as cause, so
			// callers see one exception type for bad values.
			throw new IllegalStateException(getValue()
					+ " may not be set on a variable of type "
					+ variable.getType(), ex);
		}
		return (newVariable);
	}

}
