/*
 * Carries no data: its type alone tells which action it records.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Shows the delivery frame.
 */
public final class ShowDeliveryFrame implements Transaction {

    private static final long serialVersionUID = 1L;
}
