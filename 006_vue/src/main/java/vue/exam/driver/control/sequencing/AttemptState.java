package vue.exam.driver.control.sequencing;

import vue.exam.core.content.ContentKey;
import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * An attempt at an item: the item to present, the node of the provider tree that owns it, and its
 * state.
 */
public interface AttemptState {

    /** Returns the key of the item to present. */
    ContentKey getTarget();

    /** Returns the node of the provider tree the item belongs to. */
    ProviderTreeNode getOwner();

    /** Checks whether the item is still to be presented. */
    boolean isActive();

    /** Checks whether the candidate may no longer change the responses. */
    boolean isLocked();

    /** Checks whether the attempt has been recorded in the journal. */
    boolean isRecorded();
}
