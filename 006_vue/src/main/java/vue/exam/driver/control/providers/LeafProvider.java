/*
 * Shows one item once: peekNext gives SHOW_ITEM until moveNext has run, then END_SEQUENCE, and
 * moveNext returns what peekNext gave before it marks the item shown. The step is its own attempt
 * state, always active and never locked, and it counts as recorded from its first move on.
 */
package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.AttemptState;
import vue.exam.driver.control.sequencing.ItemDefinition;
import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.ReviewQuery;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * The step of one item of a node: it shows the item once, and is the attempt at it. An enumerated item
 * counts in the numbering of its section.
 */
final class LeafProvider implements ItemBehavior, AttemptState {

    private final ProviderTreeNode owner;
    private final ContentNode item;
    private final boolean enumerated;
    private boolean shown;

    LeafProvider(final ProviderTreeNode owner, final ContentNode item, final Boolean enumerated) {
        this.owner = owner;
        this.item = item;
        // A null flag counts as enumerated, so only an explicit false turns the numbering off.
        this.enumerated = enumerated == null || enumerated.booleanValue();
    }

    @Override
    public AttemptState currentItem() {
        return this;
    }

    @Override
    public ReviewQuery getItemState() {
        // A single item step has no review query, so this always throws and callers must not ask
        // for one.
        throw new IllegalStateException("An item step has no review");
    }

    @Override
    public ItemDefinition peekNext() {
        // On a fresh step this gives SHOW_ITEM; after one moveNext, every later call gives
        // END_SEQUENCE.
        return new ItemDefinition(owner, shown ? SequencerAction.END_SEQUENCE : SequencerAction.SHOW_ITEM);
    }

    @Override
    public ItemDefinition moveNext() {
        // The peek comes before shown is set, so the first move returns SHOW_ITEM and not
        // END_SEQUENCE.
        final ItemDefinition next = peekNext();
        shown = true;
        return next;
    }

    @Override
    public ItemLayout applyTo(final ItemLayout layout) {
        if (enumerated) {
            // Counts the item in the layout, passing whether its content key equals the target of
            // the layout's attempt.
            layout.count(getTarget().equals(layout.getAttempt().getTarget()));
        }
        return layout;
    }

    @Override
    public ContentKey getTarget() {
        return item.getContentKey();
    }

    @Override
    public ProviderTreeNode getOwner() {
        return owner;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isRecorded() {
        return shown;
    }
}
