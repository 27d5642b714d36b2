package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * An answer an {@link IRTEvaluator} has estimated from: the item and whether it was answered
 * correctly.
 */
final class ResponseRecord2 {

    private final String itemId;
    private final boolean correct;

    ResponseRecord2(final ItemJournalEntry entry, final Object unused) {
        this.itemId = entry.getItemId();
        this.correct = entry.isCorrect();
    }

    /** Checks whether the entry still holds the answer recorded. */
    static boolean matches(final ResponseRecord2 record, final ItemJournalEntry entry) {
        return record.itemId.equals(entry.getItemId()) && record.correct == entry.isCorrect();
    }
}
