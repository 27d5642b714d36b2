package vue.exam.driver.control.items;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Makes the item the candidate is shown for a journal entry.
 */
public interface ItemFactory {

    Item create(ItemJournalEntry entry);
}
