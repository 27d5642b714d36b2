package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The filter of an engine whose content sets no objects condition: it leaves no entry out.
 */
final class EmptyEvaluationCondition implements EntryFilter {

    @Override
    public boolean isExcluded(final ItemJournalEntry entry) {
        return false;
    }
}
