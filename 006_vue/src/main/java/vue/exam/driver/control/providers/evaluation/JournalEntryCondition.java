package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * A condition on a journal entry of an item.
 */
public interface JournalEntryCondition {

    boolean matches(ItemJournalEntry entry);
}
