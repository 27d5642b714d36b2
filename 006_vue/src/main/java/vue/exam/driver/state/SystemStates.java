package vue.exam.driver.state;

import vue.exam.core.state.ExamState;

/**
 * The states of the delivery state machine.
 */
public final class SystemStates {

    /** Control counters; they stay zero. */
    public static int flags;
    public static int checkCount;

    public static final ExamState STARTUP = new ExamState("Startup");
    public static final ExamState CHECK = new ExamState("Check");
    public static final ExamState BREAK = new ExamState("Break");
    public static final ExamState ReadyState = new ExamState("Ready");
    public static final ExamState REVIEW = new ExamState("Review");
    public static final ExamState FinishedState = new ExamState("Finished");
    public static final ExamState TIMEOUT = new ExamState("Timeout");
    public static final ExamState SHUTDOWN = new ExamState("Shutdown");
    /** The system state while it is busy and takes no input. */
    public static final ExamState LOCKED = new ExamState("Locked");

    private SystemStates() {
    }
}
