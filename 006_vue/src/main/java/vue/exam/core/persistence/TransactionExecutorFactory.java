package vue.exam.core.persistence;

/**
 * Gives the executor of each type of transaction.
 */
public interface TransactionExecutorFactory {

    /**
     * Returns the executor of a type of transaction.
     *
     * @throws IllegalArgumentException if no executor carries out that type
     */
    TransactionExecutor getExecutor(Class<? extends Transaction> type);
}
