package vue.exam.driver.control.sequencing;

import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * An entry of the journal for a step of the sequencer that shows no item, such as the beginning
 * or the end of a sequence.
 */
final class SequenceEvent extends TimingTracker {

    private final ProviderTreeNode provider;

    private final SequencerAction action;

    SequenceEvent(final ProviderTreeNode provider, final SequencerAction action) {
        super(System.currentTimeMillis());
        this.provider = provider;
        this.action = action;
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
