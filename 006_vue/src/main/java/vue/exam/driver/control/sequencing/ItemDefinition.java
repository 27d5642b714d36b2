package vue.exam.driver.control.sequencing;

import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * A step of the sequencer: what it does and at which node of the provider tree.
 */
public final class ItemDefinition {

    private final ProviderTreeNode provider;

    private final SequencerAction action;

    public ItemDefinition(final ProviderTreeNode provider, final SequencerAction action) {
        this.provider = provider;
        this.action = action;
    }

    public SequencerAction getAction() {
        return action;
    }

    /** Same as {@link #getAction()}. */
    public SequencerAction getSequencerAction() {
        return action;
    }

    public ProviderTreeNode getProvider() {
        return provider;
    }

    /** Same as {@link #getProvider()}: the node whose services the step uses. */
    public ProviderTreeNode getServices() {
        return provider;
    }

    /** Checks whether the step shows an item. */
    public boolean isAvailable() {
        return action == SequencerAction.SHOW_ITEM;
    }
}
