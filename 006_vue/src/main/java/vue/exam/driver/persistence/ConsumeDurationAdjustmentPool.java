package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Applies the pooled time adjustments to the current section.
 */
public final class ConsumeDurationAdjustmentPool implements Transaction {

    private static final long serialVersionUID = 1L;
}
