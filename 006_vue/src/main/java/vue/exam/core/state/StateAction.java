package vue.exam.core.state;

/**
 * An action run by a {@link StateMachine} when a state is entered or left, or a transition is taken.
 */
public interface StateAction {

    /** No actions. */
    StateAction[] NONE = new StateAction[0];

    /** No actions. */
    StateAction[] NO_ACTIONS = NONE;

    /**
     * Performs the action.
     *
     * @param event the event being processed, {@code null} when the machine starts
     */
    void perform(Event event);
}
