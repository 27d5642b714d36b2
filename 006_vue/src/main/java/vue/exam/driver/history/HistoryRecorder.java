/*
 * Builds the delivery's history on demand from the transactional system's transaction log, making
 * one HistoryEvent per logged transaction in log order.
 */
package vue.exam.driver.history;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vue.exam.core.persistence.TransactionLog;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.persistence.Transaction;
import vue.exam.driver.history.event.HistoryEvent;

/**
 * The history of the delivery: one event a transaction the transactional system has kept, in order.
 */
public class HistoryRecorder {

    /**
     * Component type given to every event, since each event made here stands for one transaction.
     */
    private static final String COMPONENT_TYPE = "Transaction";

    private final TransactionalSystem system;

    public HistoryRecorder(final TransactionalSystem system) {
        Validator.notNull("system", system);
        this.system = system;
    }

    /** Returns the events of the delivery so far. */
    public Collection<HistoryEvent> getEvents() {
        final List<HistoryEvent> events = new ArrayList<HistoryEvent>();
        // Casts the system's clock to TransactionLog, so a clock of any other type makes getEvents
        // throw ClassCastException.
        final List<Transaction> transactions = ((TransactionLog) system.getClock()).getTransactions();
        for (int i = 0; i < transactions.size(); i++) {
            final Transaction transaction = transactions.get(i);
            // Only two fields carry data: the transaction's simple class name and its 1-based
            // position, so the third transaction gives code "3". The other fields are empty
            // strings.
            events.add(new HistoryEvent("", COMPONENT_TYPE, transaction.getClass().getSimpleName(), "",
                    String.valueOf(i + 1), ""));
        }
        return events;
    }
}
