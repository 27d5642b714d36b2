/*
 * Transaction carrying the exhibits to register for tracking.
 */
package vue.exam.driver.persistence;

import java.util.Collection;

import vue.exam.core.persistence.Transaction;
import vue.exam.driver.control.items.SequenceItem;

/**
 * Registers the exhibits of the current item whose viewing is tracked.
 */
public final class RegisterExhibits implements Transaction {

    private static final long serialVersionUID = 1L;

    /**
     * Kept by reference: the constructor neither copies nor wraps the collection, so later changes
     * by its creator show through getExhibits.
     */
    private final Collection<SequenceItem> exhibits;

    public RegisterExhibits(final Collection<SequenceItem> exhibits) {
        this.exhibits = exhibits;
    }

    public Collection<SequenceItem> getExhibits() {
        return exhibits;
    }
}
