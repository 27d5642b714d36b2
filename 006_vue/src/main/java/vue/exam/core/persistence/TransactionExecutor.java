package vue.exam.core.persistence;

/**
 * Carries out the transactions of one type.
 */
public interface TransactionExecutor {

    void execute(Transaction transaction);
}
