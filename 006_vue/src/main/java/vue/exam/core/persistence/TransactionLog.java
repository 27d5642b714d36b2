package vue.exam.core.persistence;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The transactions of a delivery, in the order they were carried out; each is keyed by its
 * position, counting from 1.
 */
public class TransactionLog implements PersistenceStore {

    private final List<Transaction> transactions = new ArrayList<Transaction>();

    /**
     * Keeps a transaction.
     *
     * @return its key
     */
    public synchronized long append(final Transaction transaction) {
        Validator.notNull("transaction", transaction);
        transactions.add(transaction);
        return transactions.size();
    }

    /** Returns the transactions kept, in order. */
    public synchronized List<Transaction> getTransactions() {
        return Collections.unmodifiableList(new ArrayList<Transaction>(transactions));
    }

    @Override
    public synchronized long currentKey() {
        return transactions.size();
    }
}
