/*
 * Declares the sequencer stack that the delivery reads its position through. It covers queries on
 * the current item, label, position, timing and outcome, and state tests such as isStarted,
 * isAnswered and isAtEnd. It also covers moves to the previous or next item and starting and
 * resetting a sequence. pushSequencer and popSequencer change which sequencer is active.
 */
package vue.exam.driver.control.sequencing;

import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.ItemBehavior;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.timing.TimingProvider;

/**
 * The stack of sequencers of the delivery, which hands on to the active one.
 */
public interface JournalProvider {

    DeliveryRecorder getContext();

    String getLabel();

    TextBuffer getPosition();

    TimingProvider getTimingProvider();

    ItemDefinition getCursor();

    boolean isComplete();

    boolean isStarted();

    boolean isEmpty();

    boolean isFinished();

    boolean isAnswered();

    boolean isAtEnd();

    boolean isPaused();

    void setItemInputEnabled(boolean showAndEnable);

    JournalEntry getOutcome();

    void setIndex(int index);

    ReviewAction getTimer();

    ItemDefinition getSnapshot();

    ItemDefinition getPrevious();

    void pushSequencer();

    void popSequencer();

    boolean hasPrevious();

    Item getCurrentItem();

    ProviderTreeNode getLastItem();

    ProviderTreeNode getNextItem();

    ItemLayout getState();

    void startItem(ProviderTreeNode item, ItemBehavior behavior);

    ItemJournalSource getActiveAction();

    /**
     * Takes the same pair of inputs as Sequencer.startSequence: a review query and an array of
     * journal entries to begin the sequence with.
     */
    void start(ReviewQuery state, JournalEntry[] scores);

    void reset();

    ReviewQuery getSelection();

    ItemDefinition getStatus();
}
