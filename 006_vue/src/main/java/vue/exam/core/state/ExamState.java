package vue.exam.core.state;

import com.dorlera.util.Validator;

/**
 * A named state of a {@link StateMachine}. Two states are equal when their names are.
 */
public class ExamState {

    /** The name of the state. */
    private final String stateName;

    /**
     * Creates a new {@code ExamState}.
     *
     * @param stateName the name of the state
     */
    public ExamState(final String stateName) {
        Validator.notEmpty("stateName", stateName);
        this.stateName = stateName;
    }

    /**
     * Returns the name of the state.
     *
     * @return the name of the state
     */
    public String getStateName() {
        return stateName;
    }

    /**
     * Returns the key under which the state history records this state.
     *
     * @return the history key of this state
     */
    public String historyKey() {
        return "history." + stateName;
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof ExamState && stateName.equals(((ExamState) other).stateName);
    }

    @Override
    public int hashCode() {
        return stateName.hashCode();
    }

    @Override
    public String toString() {
        return stateName;
    }
}
