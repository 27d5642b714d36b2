package vue.exam.core.persistence;

/**
 * Carries out and keeps the transactions of a delivery. {@code update}, {@code submit} and
 * {@code execute} are other names of {@link #persist(Transaction)}.
 */
public interface ResponsePersistence {

    void persist(Transaction transaction);

    default void update(final Transaction transaction) {
        persist(transaction);
    }

    default void submit(final Transaction transaction) {
        persist(transaction);
    }

    default void execute(final Transaction transaction) {
        persist(transaction);
    }

    /**
     * Returns the logical clock of the transactions kept.
     */
    PersistenceStore getClock();
}
