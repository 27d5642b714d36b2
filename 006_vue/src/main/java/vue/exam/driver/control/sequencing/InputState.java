package vue.exam.driver.control.sequencing;

/**
 * How far the candidate has answered a response.
 */
public enum InputState {
    COMPLETE,
    INCOMPLETE,
    SKIPPED;

    /**
     * Returns the state of the given name, ignoring case.
     *
     * @throws IllegalArgumentException if there is no such state
     */
    public static InputState fromString(final String name) {
        for (final InputState state : values()) {
            if (state.name().equalsIgnoreCase(name)) {
                return state;
            }
        }
        throw new IllegalArgumentException(name);
    }
}
