package vue.exam.driver.control.sequencing;

import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.ItemBehavior;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.timing.TimingProvider;

/**
 * Moves through the items of the delivery: current item, entry and node, journal, next and previous.
 */
public interface Sequencer {

    void begin(ProviderTreeNode root, ItemBehavior behavior);

    void startSequence(ReviewQuery query, JournalEntry[] entries);

    ItemDefinition next();

    boolean expectsNextAssessment();

    JournalEntry getCurrentEntry();

    Item getCurrentItem();

    ProviderTreeNode getCurrentProvider();

    ProviderTreeNode getActiveProvider();

    ItemLayout getSelection();

    ItemJournalSource getEntryView();

    ReviewAction findReviewEntry();

    DeliveryRecorder getRecorder();

    ReviewQuery getJournal();

    TextBuffer findSection();

    TimingProvider getTimingProvider();

    boolean hasCurrentEntry();

    boolean isStarted();

    boolean isAtSectionStart();

    boolean isAtSectionEnd();

    boolean isDirectStart();

    void jumpTo(int targetIndex);

    ItemDefinition peekPrevious();

    ItemDefinition peekNext();

    void releaseItem();

    ItemDefinition moveToLast();

    void setItemInputEnabled(boolean enabled);

    String getCurrentLabel();

    /** Same as {@link #getActiveProvider()}: the node whose providers serve the current item. */
    default ProviderTreeNode getProviders() {
        return getActiveProvider();
    }

    /** Same as {@link #getCurrentLabel()}: the type of the review the current item is shown in, if any. */
    default String getReviewType() {
        return getCurrentLabel();
    }
}
