package vue.exam.driver.control.providers;

import vue.exam.core.dispatch.Visitor;
import vue.exam.driver.control.providers.timing.TimingProvider;

/**
 * Adds up the time of the timed nodes of a part of the provider tree: their durations, the time they
 * have left and the time used.
 */
public final class TimingTotals implements Visitor<ProviderTreeNode> {

    private long duration;
    private long remaining;

    @Override
    public boolean enter(final ProviderTreeNode node) {
        final TimingProvider timing = node.getProvider(TimingProvider.class);
        if (timing != null && timing.isEnabled() && timing.getContainer() == node) {
            duration += timing.getDuration();
            final Long left = timing.getTimeRemaining();
            remaining += left == null ? 0 : left.longValue();
        }
        return true;
    }

    @Override
    public boolean leave(final ProviderTreeNode node) {
        return true;
    }

    public Long getTotalDuration() {
        return Long.valueOf(duration);
    }

    public Long getTotalTimeRemaining() {
        return Long.valueOf(remaining);
    }

    public Long getTotalTimeUsed() {
        return Long.valueOf(duration - remaining);
    }
}
