package vue.exam.driver.control.providers.timing;

import java.util.List;

import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.Service;

/**
 * Times a node of the provider tree: its timers, the time remaining and how it is shown.
 */
public interface TimingProvider extends Service {

    List<TimingRecord> getTimers();

    /** Returns the node the provider times. */
    ProviderTreeNode getContainer();

    TimingMode getTimingMode();

    boolean isEnabled();

    /** Checks whether the time remaining is shown even when the candidate hides it. */
    boolean isTimeDisplayForced();

    /** Returns the time allowed, in milliseconds, counting the given modes (all when none is given). */
    long getDuration(TimingMode... modes);

    /** Returns the time remaining in milliseconds, {@code null} if untimed. */
    Long getTimeRemaining();
}
