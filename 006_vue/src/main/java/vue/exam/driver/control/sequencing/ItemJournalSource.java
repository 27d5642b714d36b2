/*
 * Declares a journal of presented entries: lookup by index, item id, node or review query, the
 * start and end dates, and counts of entries by state per provider-tree node or per review query.
 * It also declares three mutators, setStartDate, addEntry and setEndDate. EntryListView implements
 * it by forwarding each query to another ItemJournalSource and refusing those three.
 */
package vue.exam.driver.control.sequencing;

import com.dorlera.util.Date;
import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * The journal of the items presented, with counts by state.
 */
public interface ItemJournalSource {

    int countEmpty(ProviderTreeNode node);

    int countComplete(ProviderTreeNode node);

    int countAnsweredComplete(ReviewQuery node);

    int countFlagged(ProviderTreeNode node);

    int countAnsweredFlagged(ReviewQuery node);

    Date getStartDate();

    JournalEntry[] getEntries();

    JournalEntry[] findEntries(ProviderTreeNode node);

    JournalEntry getEntry(int index);

    int indexOf(JournalEntry entry);

    int countMarked(ProviderTreeNode node);

    int countIncomplete(ProviderTreeNode node);

    int countAnsweredIncomplete(ReviewQuery node);

    int countUnflagged(ProviderTreeNode node);

    int countCheckedUnflagged(ReviewQuery node);

    int countEntries(ProviderTreeNode node);

    ItemJournalEntry[] getItems();

    ItemJournalEntry[] getItems(ProviderTreeNode node);

    ItemJournalEntry findItem(String itemId);

    ItemJournalEntry[] getItemsForReview(ReviewQuery query);

    Date getEndDate();

    int countSeen(ProviderTreeNode node);

    int countUnseen(ProviderTreeNode node);

    int countAnsweredUnseen(ReviewQuery node);

    /**
     * An implementation may refuse these three mutators, as EntryListView does, so code given only
     * this interface can't count on them succeeding.
     */
    void setStartDate(Date startDate);

    void addEntry(JournalEntry entry);

    void setEndDate(Date endDate);
}
