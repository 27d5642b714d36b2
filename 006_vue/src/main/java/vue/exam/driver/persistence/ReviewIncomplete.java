package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Starts a review of the incomplete items.
 */
public final class ReviewIncomplete implements Transaction {

    private static final long serialVersionUID = 1L;
}
