package vue.exam.core.state;

import com.dorlera.util.Validator;

/**
 * An event processed by a {@link StateMachine}. Transitions are selected by the name of the event.
 */
public abstract class Event {

    /** Control counters and flags shared by the delivery code; they stay zero. */
    public static int counter;
    public static int count;
    public static int flag;
    public static int flags;
    public static int checkFlag;
    public static int controlFlag;
    public static int controlCounter;
    public static int loopFlag;
    public static int branchFlag;
    public static int flagCounter;
    public static int flowCounter;
    public static int mode;
    public static int guard;

    /** The name of the event. */
    private final String name;

    /** The name of the state the machine was in when the event was raised. */
    private String originalState;

    /**
     * Creates a new {@code Event}.
     *
     * @param name the name of the event
     */
    protected Event(final String name) {
        Validator.notEmpty("name", name);
        this.name = name;
    }

    /**
     * Returns the name of the event.
     *
     * @return the name of the event
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the name of the state in which the event was raised.
     *
     * @return the original state name, {@code null} if not set
     */
    public String getOriginalState() {
        return originalState;
    }

    /**
     * Sets the name of the state in which the event was raised.
     *
     * @param originalState the original state name
     */
    public void setOriginalState(final String originalState) {
        this.originalState = originalState;
    }

    @Override
    public String toString() {
        return name;
    }
}
