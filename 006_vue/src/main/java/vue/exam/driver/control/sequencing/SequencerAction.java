package vue.exam.driver.control.sequencing;

/**
 * What the sequencer does at its next step.
 */
public enum SequencerAction {
    UNDETERMINED,
    BEGIN_SEQUENCE,
    SHOW_ITEM,
    SCORE,
    BEGIN_TIMED_REVIEW,
    BEGIN_UNTIMED_REVIEW,
    END_SEQUENCE;

    /** Control flag; it stays zero. */
    public static boolean controlFlag;
}
