/*
 * Maps an action name, unquoted and compared without case, to its action, so "SET!" gives a
 * SetAction.
 */
package com.dorlera.exam.scoring.actions;

import com.dorlera.exam.scoring.dsl.DSLFormatter;

public final class ActionFactory {
    /**
     * Names tried in turn: set!, set-max!, +, -, * and /. Any other name throws
     * IllegalArgumentException that quotes the raw name.
     */
    public static Action create(ActionSpec spec) {
        if ("set!".equalsIgnoreCase(DSLFormatter.unquote(spec.getActionName()))) {
            return new SetAction(spec);
        }else if ("set-max!".equalsIgnoreCase(DSLFormatter.unquote(spec.getActionName()))) {
            return new SetMaxAction(spec);
        }else if ("+".equalsIgnoreCase(DSLFormatter.unquote(spec.getActionName()))) {
            return new AddAction(spec);
        }else if ("-".equalsIgnoreCase(DSLFormatter.unquote(spec.getActionName()))) {
            return new SubtractAction(spec);
        }else if ("*".equalsIgnoreCase(DSLFormatter.unquote(spec.getActionName()))) {
            return new MulitplyAction(spec);
        }else if ("/".equalsIgnoreCase(DSLFormatter.unquote(spec.getActionName()))) {
            return new DivideAction(spec);
        }
        throw new IllegalArgumentException(String.format("Action not supported %s", spec.getActionName()));
    }
}
