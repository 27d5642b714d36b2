package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Tells which journal entries an evaluation engine leaves out of its evaluation.
 */
interface EntryFilter {

    boolean isExcluded(ItemJournalEntry entry);
}
