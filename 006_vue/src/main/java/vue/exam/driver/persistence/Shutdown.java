/*
 * Transaction that requests shutdown and carries the DeliveryResult describing how the delivery
 * ended.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.driver.DeliveryResult;

/**
 * Shuts the delivery down.
 */
public final class Shutdown implements Transaction {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as given, with no null check.
     */
    private final DeliveryResult result;

    public Shutdown(final DeliveryResult result) {
        this.result = result;
    }

    public DeliveryResult getResult() {
        return result;
    }
}
