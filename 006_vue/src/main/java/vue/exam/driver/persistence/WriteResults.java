package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Writes the result of the delivery.
 */
public final class WriteResults implements Transaction {

    private static final long serialVersionUID = 1L;
}
