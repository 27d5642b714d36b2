package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * An event that moves to an entry of the item journal.
 */
public abstract class BaseJumpEvent extends Event {

    /** The index of the journal entry to move to. */
    private final int entryIndex;

    protected BaseJumpEvent(final String name, final int entryIndex) {
        super(name);
        this.entryIndex = entryIndex;
    }

    /**
     * Returns the index of the journal entry to move to.
     *
     * @return the entry index
     */
    public int getEntryIndex() {
        return entryIndex;
    }
}
