/*
 * Raises a variable to the operand when the operand is greater, parsing it for the variable's
 * type. For INTEGER, DOUBLE and BOOLEAN the current variable is returned unchanged only when
 * compareTo ranks it above the parsed value; a tie gives the new variable. STRING variables are
 * always replaced by the operand.
 */
package com.dorlera.exam.scoring.actions;

import vue.exam.driver.control.evaluators.BooleanVariable;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;

/**
 * Represents a scoring setMax action.
 */
public final class SetMaxAction extends SingleVariableAction {

    public SetMaxAction(ActionSpec actionSpec) {
        super(actionSpec);
    }

    @Override
    public Variable calculate(Variable variable) {
        Variable newVariable = null;
        try {
            if (variable.getType().equals(VariableType.INTEGER)) {
                int newValue = Integer.parseInt(getValue());
                newVariable = new IntegerVariable(getVariableName(), newValue);
                // With a current value of 7 and the operand "5", the current object itself is
                // returned. With 3 or 5, the new variable holding 5 is returned.
                if (variable.compareTo(newVariable) > 0) {
                    // Returning the same object means perform copies its title, response
                    // identifier and sub-variables onto itself.
                    return variable;
                }
            } else if (variable.getType().equals(VariableType.DOUBLE)) {
                double newValue = Double.parseDouble(getValue());
                newVariable = new DoubleVariable(getVariableName(), newValue);
                if (variable.compareTo(newVariable) > 0) {
                    return variable;
                }
            } else if (variable.getType().equals(VariableType.BOOLEAN)) {
                if ("true".equalsIgnoreCase(getValue()) || "false".equalsIgnoreCase(getValue())) {
                    newVariable = new BooleanVariable(getVariableName(), Boolean.valueOf(getValue()));
                    // Which boolean ranks higher is decided by the variable's compareTo.
                    if (variable.compareTo(newVariable) > 0) {
                        return variable;
                    }
                } else {
                    throw new IllegalStateException(getValue() + " may not be set on variable of type " + variable.getType());
                }
            } else if (variable.getType().equals(VariableType.STRING)) {
                // No comparison is made for strings, so the operand always wins.
                newVariable = new StringVariable(getVariableName(), getValue());
            } else {
                throw new IllegalStateException("Unsupported variables type: " + variable.getType());
            }
        } catch (NumberFormatException ex) {
            // Parse failures become IllegalStateException, as in SetAction.
            throw new IllegalStateException(getValue() + " may not be set on a variable of type " + variable.getType(), ex);
        }
        return (newVariable);
    }
}
