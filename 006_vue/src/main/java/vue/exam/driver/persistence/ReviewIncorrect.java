package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Starts a review of the incorrectly answered items.
 */
public final class ReviewIncorrect implements Transaction {

    private static final long serialVersionUID = 1L;
}
