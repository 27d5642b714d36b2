package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Restores the sequencer to the journal kept.
 */
public final class RestoreSequencer implements Transaction {

    private static final long serialVersionUID = 1L;
}
