package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Moves the sequencer back to the previous item.
 */
public final class RetreatSequencer implements Transaction {

    private static final long serialVersionUID = 1L;
}
