package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Shows the dialog of the end of the exam.
 */
public final class ShowEndDialog implements Transaction {

    private static final long serialVersionUID = 1L;
}
