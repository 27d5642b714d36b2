package vue.exam.core.persistence;

/**
 * The logical clock of a transaction log: the key of the last transaction kept.
 */
public interface PersistenceStore {

    /**
     * Returns the key of the last transaction kept, 0 before the first.
     */
    long currentKey();
}
