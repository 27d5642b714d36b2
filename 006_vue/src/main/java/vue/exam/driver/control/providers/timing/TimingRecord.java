package vue.exam.driver.control.providers.timing;

import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * A timer of the delivery, as the result records it.
 */
public interface TimingRecord {

    /** Returns the node whose time the timer counts. */
    ProviderTreeNode getContainer();

    int getTimerId();

    Object getTimerType();

    Object getScope();

    long getTimeLimit();

    long getTimeUsed();

    long getTimeRemaining();

    long getStartTime();

    long getEndTime();

    long getPausedTime();

    long getAdjustment();

    long getExtension();
}
