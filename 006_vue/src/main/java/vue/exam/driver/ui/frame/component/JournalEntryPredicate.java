package vue.exam.driver.ui.frame.component;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * A condition on the journal entries of the items.
 */
public interface JournalEntryPredicate {

    boolean matches(ItemJournalEntry entry);
}
