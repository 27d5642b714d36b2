/*
 * Carries no data: its type alone tells which action it records.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Hides the delivery frame.
 */
public final class HideDeliveryFrame implements Transaction {

    private static final long serialVersionUID = 1L;
}
