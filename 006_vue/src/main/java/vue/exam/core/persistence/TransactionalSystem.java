/*
 * Runs each transaction through the executor for its type, then appends it to the log. The log
 * also serves as the clock that reports the key of the last transaction kept.
 */
package vue.exam.core.persistence;

import com.dorlera.util.Validator;

/**
 * Carries out each transaction by the executor of its type and keeps it in the log.
 */
public class TransactionalSystem implements ResponsePersistence {

    private final TransactionLog log;

    private final TransactionExecutorFactory executors;

    public TransactionalSystem(final TransactionLog log, final TransactionExecutorFactory executors) {
        Validator.notNull("log", log);
        Validator.notNull("executors", executors);
        this.log = log;
        this.executors = executors;
    }

    @Override
    public synchronized void persist(final Transaction transaction) {
        Validator.notNull("transaction", transaction);
        // The transaction is executed before it is appended. If getExecutor or execute throws, the
        // transaction is never logged. Being synchronized, the method keeps log order the same as
        // execution order.
        executors.getExecutor(transaction.getClass()).execute(transaction);
        log.append(transaction);
    }

    @Override
    public PersistenceStore getClock() {
        return log;
    }
}
