package vue.exam.driver.control.providers;

import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.control.sequencing.AttemptState;
import vue.exam.driver.control.sequencing.ItemDefinition;
import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.ReviewQuery;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * The steps of a node of the provider tree, in the order they were added: each step is taken to its
 * end before the next; a step that cannot tell its next action yet holds the sequence there.
 */
final class Sequence implements ItemBehavior {

    private final ProviderTreeNode root;
    private final List<ItemBehavior> steps = new ArrayList<ItemBehavior>();
    private int current;

    Sequence(final ProviderTreeNode root) {
        this.root = root;
    }

    /** Adds a step at the end. */
    void applyTo(final ItemBehavior step) {
        steps.add(step);
    }

    @Override
    public AttemptState currentItem() {
        checkCurrent();
        return steps.get(current).currentItem();
    }

    @Override
    public ReviewQuery getItemState() {
        checkCurrent();
        return steps.get(current).getItemState();
    }

    private void checkCurrent() {
        if (current >= steps.size()) {
            throw new IllegalStateException("The sequence of " + root.getName() + " has ended");
        }
    }

    @Override
    public ItemDefinition peekNext() {
        for (int i = current; i < steps.size(); i++) {
            final ItemDefinition next = steps.get(i).peekNext();
            if (next.getAction() != SequencerAction.END_SEQUENCE) {
                return next;
            }
        }
        return new ItemDefinition(root, SequencerAction.END_SEQUENCE);
    }

    @Override
    public ItemDefinition moveNext() {
        while (current < steps.size()) {
            final ItemDefinition next = steps.get(current).moveNext();
            if (next.getAction() != SequencerAction.END_SEQUENCE) {
                return next;
            }
            current++;
        }
        return new ItemDefinition(root, SequencerAction.END_SEQUENCE);
    }

    @Override
    public ItemLayout applyTo(final ItemLayout layout) {
        layout.reset();
        for (final ItemBehavior step : steps) {
            step.applyTo(layout);
        }
        return layout;
    }
}
