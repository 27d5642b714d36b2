package vue.exam.driver.result;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * An item entry of the result being written: its journal entry, and whether it has been placed in
 * its group.
 */
final class ItemEntry {

    private final ItemJournalEntry journalEntry;
    private boolean grouped;

    ItemEntry(final ItemJournalEntry journalEntry, final Object unused) {
        this.journalEntry = journalEntry;
    }

    /** Returns the journal entry of the item. */
    static ItemJournalEntry journalEntryOf(final ItemEntry entry) {
        return entry.journalEntry;
    }

    /** Marks the entry as placed in its group. */
    static void markGrouped(final ItemEntry entry) {
        entry.grouped = true;
    }

    boolean isGrouped() {
        return grouped;
    }
}
