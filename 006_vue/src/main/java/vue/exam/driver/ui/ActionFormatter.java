package vue.exam.driver.ui;

import vue.exam.core.script.api.ImmutableResponseAction;

/**
 * Writes a response action as its type, its value and the variables it sets.
 */
public class ActionFormatter implements Formatter<ImmutableResponseAction> {

    @Override
    public StringBuilder format(final ImmutableResponseAction action) {
        return new StringBuilder().append(action.getResponseActionType()).append(' ')
            .append(action.getActionValue()).append(' ').append(action.getVariableNames());
    }
}
