/*
 * Carries no data: its type alone identifies the recorded action.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Releases the delivery frame.
 */
public final class ReleaseDeliveryFrame implements Transaction {

    private static final long serialVersionUID = 1L;
}
