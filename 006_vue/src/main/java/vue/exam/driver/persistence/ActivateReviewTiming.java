package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Starts the timing of the review.
 */
public final class ActivateReviewTiming implements Transaction {

    private static final long serialVersionUID = 1L;
}
