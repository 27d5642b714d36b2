package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Records the start time of the delivery.
 */
public final class RecordStartTime implements Transaction {

    private static final long serialVersionUID = 1L;
}
