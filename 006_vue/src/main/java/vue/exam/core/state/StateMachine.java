package vue.exam.core.state;

/**
 * A state machine driven by {@link Event}s.
 */
public interface StateMachine {

    /**
     * Returns the current state.
     *
     * @return the current state, {@code null} before the machine starts
     */
    ExamState getCurrentState();

    /**
     * Processes an event: takes the first transition of the current state whose guard accepts it.
     *
     * @param event the event to process
     */
    void processEvent(Event event);

    /**
     * Raises an event; same as {@link #processEvent(Event)}.
     *
     * @param event the event to raise
     */
    void fireEvent(Event event);
}
