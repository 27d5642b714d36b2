package vue.exam.core.state;

/**
 * Decides whether a transition may be taken for an event.
 */
public interface Guard {

    /**
     * Checks the event.
     *
     * @param event the event being processed
     * @return {@code true} iff the guarded transition may be taken
     */
    boolean accepts(Event event);
}
