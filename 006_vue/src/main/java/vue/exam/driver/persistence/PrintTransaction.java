package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Prints the items waiting to be printed.
 */
public final class PrintTransaction implements Transaction {

    private static final long serialVersionUID = 1L;
}
