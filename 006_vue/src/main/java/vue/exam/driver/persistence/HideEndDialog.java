package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Hides the dialog shown at the end of the exam.
 */
public final class HideEndDialog implements Transaction {

    private static final long serialVersionUID = 1L;
}
