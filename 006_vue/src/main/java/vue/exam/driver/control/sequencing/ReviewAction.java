package vue.exam.driver.control.sequencing;

import vue.exam.core.content.ReviewType;
import vue.exam.driver.control.providers.ItemBehavior;
import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * An entry of the journal for the start of a review: its query, and for a timed review the time
 * remaining.
 */
public final class ReviewAction extends TimingTracker {

    private final ReviewQuery query;

    private final ProviderTreeNode provider;

    private final SequencerAction action;

    /** The key of the transaction log when the review started. */
    private final long key;

    public ReviewAction(final ItemBehavior review, final ProviderTreeNode provider, final SequencerAction action,
            final long key) {
        super(System.currentTimeMillis());
        this.query = review.getItemState();
        this.provider = provider;
        this.action = action;
        this.key = key;
    }

    public ReviewQuery getQuery() {
        return query;
    }

    public ReviewType getReviewType() {
        return query.getReviewType();
    }

    public long getKey() {
        return key;
    }

    /** Returns the time remaining in milliseconds, {@code null} for an untimed review. */
    public Long getRemainingTime() {
        return query.getTimeLimit() == 0 ? null : Long.valueOf(Math.max(0, query.getTimeLimit() - getTotalTime()));
    }

    @Override
    public ProviderTreeNode getProvider() {
        return provider;
    }

    @Override
    public SequencerAction getSequencerAction() {
        return action;
    }
}
