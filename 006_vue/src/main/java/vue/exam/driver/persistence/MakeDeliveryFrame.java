/*
 * Carries no data: its type alone names the action recorded.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Makes the delivery frame.
 */
public final class MakeDeliveryFrame implements Transaction {

    private static final long serialVersionUID = 1L;
}
