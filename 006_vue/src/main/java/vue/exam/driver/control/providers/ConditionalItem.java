package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentKey;
import vue.exam.driver.control.sequencing.AttemptState;
import vue.exam.driver.control.sequencing.ItemDefinition;
import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.ReviewQuery;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * A step taken only when the precondition its node sets for it holds when the step is reached;
 * otherwise it is passed over.
 */
final class ConditionalItem implements ItemBehavior {

    private final ConditionEvaluator evaluator;
    private final ProviderTreeNode node;
    private final ContentKey key;
    private final ItemBehavior step;
    private Boolean taken;

    ConditionalItem(final ConditionEvaluator evaluator, final ProviderTreeNode node, final ContentKey key,
            final ItemBehavior step) {
        this.evaluator = evaluator;
        this.node = node;
        this.key = key;
        this.step = step;
    }

    private boolean isTaken() {
        if (taken == null) {
            taken = Boolean.valueOf(holds());
        }
        return taken.booleanValue();
    }

    /** The decision once the step is reached; before that, the precondition as it stands, not kept. */
    private boolean holds() {
        return taken != null ? taken.booleanValue() : evaluator.evaluate(key) == ConditionEvaluator.ConditionResult.TRUE;
    }

    @Override
    public AttemptState currentItem() {
        return step.currentItem();
    }

    @Override
    public ReviewQuery getItemState() {
        return step.getItemState();
    }

    @Override
    public ItemDefinition peekNext() {
        return holds() ? step.peekNext() : new ItemDefinition(node, SequencerAction.END_SEQUENCE);
    }

    @Override
    public ItemDefinition moveNext() {
        return isTaken() ? step.moveNext() : new ItemDefinition(node, SequencerAction.END_SEQUENCE);
    }

    @Override
    public ItemLayout applyTo(final ItemLayout layout) {
        return holds() ? step.applyTo(layout) : layout;
    }
}
