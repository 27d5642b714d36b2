package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.driver.DeliveryResult;

/**
 * Tells that the delivery is shutting down, and how it ended.
 */
public final class NotifyShutDownInitiated implements Transaction {

    private static final long serialVersionUID = 1L;

    private final DeliveryResult result;

    public NotifyShutDownInitiated(final DeliveryResult result) {
        this.result = result;
    }

    public DeliveryResult getResult() {
        return result;
    }
}
