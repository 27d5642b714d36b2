package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * Moves the sequencer on, to the next item or, when given, to the next step of the given kind.
 */
public final class AdvanceSequencer implements Transaction {

    private static final long serialVersionUID = 1L;

    /** The kind of step to move to, {@code null} for the next item. */
    private final SequencerAction action;

    public AdvanceSequencer() {
        this(null);
    }

    public AdvanceSequencer(final SequencerAction action) {
        this.action = action;
    }

    public SequencerAction getAction() {
        return action;
    }
}
