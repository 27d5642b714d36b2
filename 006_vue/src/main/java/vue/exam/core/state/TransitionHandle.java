package vue.exam.core.state;

/**
 * A transition added to a {@link ProgrammableStateMachine}.
 */
public final class TransitionHandle {

    final ExamState source;
    final String eventName;
    final Guard guard;
    final StateAction[] actions;
    /** The target state, {@code null} for an internal transition. */
    final ExamState target;

    TransitionHandle(final ExamState source, final String eventName, final Guard guard,
            final StateAction[] actions, final ExamState target) {
        this.source = source;
        this.eventName = eventName;
        this.guard = guard;
        this.actions = actions == null ? StateAction.NONE : actions;
        this.target = target;
    }

    /**
     * Returns the guard of the transition.
     *
     * @return the guard, {@code null} if the transition is always taken
     */
    public Guard getGuard() {
        return guard;
    }
}
