package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Evaluates every item entry of the journal.
 */
public final class EvaluateAllJournalItemEntries implements Transaction {

    private static final long serialVersionUID = 1L;
}
