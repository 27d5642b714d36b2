package vue.exam.driver.control.sequencing;

import com.dorlera.util.Validator;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Where an item stands in the selection of its section: its ordinal, which a fixed cardinal may
 * override, out of the total.
 */
public final class ItemLayout {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id = NEXT_ID.incrementAndGet();

    private final AttemptState attempt;

    private Integer cardinal;

    private int current;

    private int total;

    public ItemLayout(final AttemptState attempt) {
        Validator.notNull("attempt", attempt);
        this.attempt = attempt;
    }

    public int getId() {
        return id;
    }

    public AttemptState getAttempt() {
        return attempt;
    }

    /** Fixes the ordinal shown for the item. */
    public void setCardinal(final int cardinal) {
        this.cardinal = cardinal;
    }

    /** Clears the count before the providers of the section count the item again. */
    public void reset() {
        current = 0;
        total = 0;
    }

    /**
     * Counts one item of the section.
     *
     * @param isThisItem whether the counted item is this one
     */
    public void count(final boolean isThisItem) {
        total++;
        if (isThisItem) {
            current = total;
        }
    }

    /** Returns the position of the item in its section, counting from 1. */
    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }

    /** Returns the ordinal shown for the item: the fixed cardinal, else its position. */
    public int getOrdinal() {
        return cardinal != null ? cardinal.intValue() : current;
    }
}
