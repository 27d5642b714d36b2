/*
 * Adds the operand to an INTEGER or DOUBLE variable and returns a new variable under the action's
 * variable name; any other type throws IllegalStateException.
 */
package com.dorlera.exam.scoring.actions;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;

public final class AddAction extends SingleVariableAction {

    public AddAction(ActionSpec actionSpec) {
        super(actionSpec);
    }

    @Override
    public Variable calculate(Variable variable) {
        Variable newVariable = null;
        if (variable.getType().equals(VariableType.INTEGER)) {
            // The operand must parse as an int here, so "2.5" throws NumberFormatException. A sum
            // past Integer.MAX_VALUE wraps to a negative number.
            int newValue = ((IntegerVariable) variable).intValue() + Integer.parseInt(getValue());
            newVariable = new IntegerVariable(getVariableName(), newValue);
        } else if (variable.getType().equals(VariableType.DOUBLE)) {
            double newValue = ((DoubleVariable) variable).doubleValue() + Double.parseDouble(getValue());
            newVariable = new DoubleVariable(getVariableName(), newValue);
        } else {
            throw new IllegalStateException("Add action is illegal on " + variable.getType() + " variables");
        }
        return newVariable;
    }
}
