/*
 * Shares the plumbing of every arithmetic and set action. The factory passes in the spec,
 * subclasses compute the new variable in calculate, and perform wraps that call. perform copies
 * the input's response identifier, title and sub-variables onto the result, so calculate only has
 * to produce a name and a value.
 */
package com.dorlera.exam.scoring.actions;

import com.dorlera.exam.scoring.dsl.DSLFormatter;
import com.dorlera.util.Validator;

import vue.exam.driver.control.evaluators.Variable;

public abstract class SingleVariableAction implements Action {

    private ActionSpec actionSpec;

    protected SingleVariableAction(ActionSpec actionSpec) {
        this.actionSpec = actionSpec;
    }

    /* (non-Javadoc)
     * @see com.dorlera.exam.scoring.actions.Action#getVariableName()
     */
    public String getVariableName() {
        // Returns the name as stored, without unquoting, so it must match the bound variable's
        // name exactly.
        return this.actionSpec.getActionVarName();
    }

    /* (non-Javadoc)
     * @see com.dorlera.exam.scoring.actions.Action#getValue()
     */
    public String getValue() {
        // Unquotes the operand on every call, so subclasses parse the bare text.
        return DSLFormatter.unquote(this.actionSpec.getActionValue());
    }

    protected abstract Variable calculate(Variable variable);

    /* (non-Javadoc)
     * @see com.dorlera.exam.scoring.actions.Action#perform(vue.exam.driver.control.evaluators.Variable)
     */
    public Variable perform(Variable variable) {
        Variable newVariable = calculate(variable);
        // A null from calculate is rejected here before any field is copied onto it.
        Validator.notNull("newVariable", newVariable);
        newVariable.setRespIdent(variable.getRespIdent());
        newVariable.setTitle(variable.getTitle());
        newVariable.addAllSubVariables(variable.getSubVariables());
        return newVariable;
    }
}
