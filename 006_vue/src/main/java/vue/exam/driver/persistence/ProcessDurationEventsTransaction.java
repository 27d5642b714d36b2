package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Fires the timed events that are due.
 */
public final class ProcessDurationEventsTransaction implements Transaction {

    private static final long serialVersionUID = 1L;
}
