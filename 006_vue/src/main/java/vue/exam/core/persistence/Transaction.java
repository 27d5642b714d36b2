package vue.exam.core.persistence;

import java.io.Serializable;

/**
 * A change of the state of a delivery. The {@link TransactionalSystem} carries it out and keeps it
 * in its {@link TransactionLog}, from which a delivery is restored.
 */
public interface Transaction extends Serializable {
}
