/*
 * Multiplies an INTEGER or DOUBLE variable by the operand and returns a new variable under the
 * action's variable name; any other type throws IllegalStateException.
 */
package com.dorlera.exam.scoring.actions;

import java.math.BigDecimal;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;

public final class MulitplyAction extends SingleVariableAction {

    public MulitplyAction(ActionSpec actionSpec) {
        super(actionSpec);
    }

    @Override
    public Variable calculate(Variable variable) {
        Variable newVariable = null;
        if (variable.getType().equals(VariableType.INTEGER)) {
            // int multiplication wraps on overflow, and a fractional operand throws
            // NumberFormatException.
            int newValue = ((IntegerVariable) variable).intValue() * Integer.parseInt(getValue());
            newVariable = new IntegerVariable(getVariableName(), newValue);
        } else if (variable.getType().equals(VariableType.DOUBLE)) {
            // The product is computed exactly on the decimal texts and converted to double once.
            // When the value's text is "0.1" and the operand is "3", the result is 0.3 rather than
            // the 0.30000000000000004 of double multiplication.
            BigDecimal currentVarValue = new BigDecimal(variable.valueAsString());
            BigDecimal actionValue = new BigDecimal(getValue());
            BigDecimal newValue = currentVarValue.multiply(actionValue);
            newVariable = new DoubleVariable(getVariableName(), newValue.doubleValue());
        } else {
            throw new IllegalStateException("Multiply action is illegal on " + variable.getType() + " variables");
        }
        return newVariable;
    }
}
