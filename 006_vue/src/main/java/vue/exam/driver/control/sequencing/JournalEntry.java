package vue.exam.driver.control.sequencing;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.timing.TimingMode;

/**
 * An entry of the sequencing journal, with its timing by mode.
 */
public interface JournalEntry {

    /** Returns the node of the provider tree the entry belongs to. */
    ProviderTreeNode getProvider();

    /** Returns what the sequencer did at the entry. */
    SequencerAction getSequencerAction();

    /** Same as {@link #getProvider()}. */
    default ProviderTreeNode getProviderNode() {
        return getProvider();
    }

    /** Same as {@link #getProvider()}. */
    default ProviderTreeNode getNode() {
        return getProvider();
    }

    /** Same as {@link #getProvider()}: the node whose time the entry counts. */
    default ProviderTreeNode getContainer() {
        return getProvider();
    }

    /** Same as {@link #getSequencerAction()}. */
    default SequencerAction getAction() {
        return getSequencerAction();
    }

    /** Returns the content node of the entry's provider. */
    default ContentNode getCurrent() {
        return getProvider() == null ? null : getProvider().getNode();
    }

    void setTimingMode(TimingMode newMode);

    void stop();

    long getStartTime();

    long getEndTime();

    void start(long when);

    long getTotalTime();

    long getTime(TimingMode... modes);

    long getMaxTime();

    String getCurrentName();

    boolean isRunning();

    void updateMaxTime(long max);

    void setTimeForMode(long elapsed);

    long updateElapsed(long now);
}
