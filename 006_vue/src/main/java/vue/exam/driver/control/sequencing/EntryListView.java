/*
 * Wraps an ItemJournalSource and hands each query to it unchanged, while setStartDate, addEntry
 * and setEndDate throw UnsupportedOperationException. The view keeps no state of its own beyond
 * the wrapped journal. Every answer is therefore read from the journal at the moment of the call,
 * and changes made to the journal elsewhere show through the view at once.
 */
package vue.exam.driver.control.sequencing;

import com.dorlera.util.Date;

import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * A read-only view of a journal: it answers every query from the journal and refuses changes, which
 * only the sequencer that owns the journal makes.
 */
final class EntryListView implements ItemJournalSource {

    /**
     * Every forwarded call goes to this journal. It is set once in the constructor and never
     * replaced.
     */
    private final ItemJournalSource journal;

    /**
     * The journal is not checked for null here, so a null journal shows up only as a
     * NullPointerException on the first forwarded call.
     */
    EntryListView(final ItemJournalSource journal) {
        this.journal = journal;
    }

    @Override
    public int countEmpty(final ProviderTreeNode node) {
        return journal.countEmpty(node);
    }

    @Override
    public int countComplete(final ProviderTreeNode node) {
        return journal.countComplete(node);
    }

    /**
     * The counts that take a ReviewQuery pass the query on as given, just as the counts that take
     * a ProviderTreeNode pass the node.
     */
    @Override
    public int countAnsweredComplete(final ReviewQuery node) {
        return journal.countAnsweredComplete(node);
    }

    @Override
    public int countFlagged(final ProviderTreeNode node) {
        return journal.countFlagged(node);
    }

    @Override
    public int countAnsweredFlagged(final ReviewQuery node) {
        return journal.countAnsweredFlagged(node);
    }

    @Override
    public Date getStartDate() {
        return journal.getStartDate();
    }

    /**
     * Arrays come back exactly as the journal returns them and the view makes no copy, so whether
     * a caller can alter them depends on the journal's own implementation.
     */
    @Override
    public JournalEntry[] getEntries() {
        return journal.getEntries();
    }

    @Override
    public JournalEntry[] findEntries(final ProviderTreeNode node) {
        return journal.findEntries(node);
    }

    @Override
    public JournalEntry getEntry(final int index) {
        return journal.getEntry(index);
    }

    @Override
    public int indexOf(final JournalEntry entry) {
        return journal.indexOf(entry);
    }

    @Override
    public int countMarked(final ProviderTreeNode node) {
        return journal.countMarked(node);
    }

    @Override
    public int countIncomplete(final ProviderTreeNode node) {
        return journal.countIncomplete(node);
    }

    @Override
    public int countAnsweredIncomplete(final ReviewQuery node) {
        return journal.countAnsweredIncomplete(node);
    }

    @Override
    public int countUnflagged(final ProviderTreeNode node) {
        return journal.countUnflagged(node);
    }

    @Override
    public int countCheckedUnflagged(final ReviewQuery node) {
        return journal.countCheckedUnflagged(node);
    }

    @Override
    public int countEntries(final ProviderTreeNode node) {
        return journal.countEntries(node);
    }

    @Override
    public ItemJournalEntry[] getItems() {
        return journal.getItems();
    }

    @Override
    public ItemJournalEntry[] getItems(final ProviderTreeNode node) {
        return journal.getItems(node);
    }

    @Override
    public ItemJournalEntry findItem(final String itemId) {
        return journal.findItem(itemId);
    }

    @Override
    public ItemJournalEntry[] getItemsForReview(final ReviewQuery query) {
        return journal.getItemsForReview(query);
    }

    @Override
    public Date getEndDate() {
        return journal.getEndDate();
    }

    @Override
    public int countSeen(final ProviderTreeNode node) {
        return journal.countSeen(node);
    }

    @Override
    public int countUnseen(final ProviderTreeNode node) {
        return journal.countUnseen(node);
    }

    @Override
    public int countAnsweredUnseen(final ReviewQuery node) {
        return journal.countAnsweredUnseen(node);
    }

    /**
     * None of the three mutators touches the journal, and all throw with the same message. A
     * holder of only the view can't set the dates or append entries.
     */
    @Override
    public void setStartDate(final Date startDate) {
        throw new UnsupportedOperationException("The journal view is read-only");
    }

    @Override
    public void addEntry(final JournalEntry entry) {
        throw new UnsupportedOperationException("The journal view is read-only");
    }

    @Override
    public void setEndDate(final Date endDate) {
        throw new UnsupportedOperationException("The journal view is read-only");
    }
}
