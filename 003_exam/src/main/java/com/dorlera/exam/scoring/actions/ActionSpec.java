/*
 * Holds one parsed action as raw strings: the operator name, the target variable's name and the
 * operand. The strings are stored as given; the factory and the action classes unquote the name
 * and value each time they read them.
 */
package com.dorlera.exam.scoring.actions;

public class ActionSpec {
    private String actionName;

    private String actionVarName;

    private String actionValue;

    public ActionSpec(String actionName, String actionVarName, String actionValue) {
        this.actionName = actionName;
        this.actionVarName = actionVarName;
        this.actionValue = actionValue;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionVarName() {
        return actionVarName;
    }

    public void setActionVarName(String actionVarName) {
        this.actionVarName = actionVarName;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

}
