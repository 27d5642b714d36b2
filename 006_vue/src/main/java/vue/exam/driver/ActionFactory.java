package vue.exam.driver;

import vue.exam.core.state.StateAction;
import vue.exam.driver.state.action.ActionID;

/**
 * Creates the actions that the state machine configurators attach to states and transitions.
 */
public interface ActionFactory {

    /**
     * Creates an action.
     *
     * @param id the kind of action
     * @param arguments the arguments of the action
     * @return the action
     */
    StateAction createAction(ActionID id, Object... arguments);

    /**
     * Creates an action; same as {@link #createAction(ActionID, Object...)}.
     */
    default StateAction create(final ActionID id, final Object... arguments) {
        return createAction(id, arguments);
    }
}
