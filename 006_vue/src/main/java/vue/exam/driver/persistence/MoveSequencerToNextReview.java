package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Moves the sequencer to the next review.
 */
public final class MoveSequencerToNextReview implements Transaction {

    private static final long serialVersionUID = 1L;
}
