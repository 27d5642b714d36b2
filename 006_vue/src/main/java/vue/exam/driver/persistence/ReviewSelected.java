package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Starts a review of the selected items.
 */
public final class ReviewSelected implements Transaction {

    private static final long serialVersionUID = 1L;
}
