package vue.exam.driver.control.providers;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.dispatch.Visitor;

/**
 * Finds the nearest node, walking up the provider tree, whose content has the given value for the
 * attribute: the node a navigation resolves to.
 */
public final class TargetResolveEvent implements Visitor<ProviderTreeNode> {

    private final AttributeKey key;
    private final Object value;
    private ProviderTreeNode target;

    public TargetResolveEvent(final AttributeKey key, final Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean enter(final ProviderTreeNode node) {
        if (target == null && value.equals(node.getNode().getAttribute(key))) {
            target = node;
        }
        return target == null;
    }

    @Override
    public boolean leave(final ProviderTreeNode node) {
        return target == null;
    }

    /** Returns the node found, {@code null} if none has the value. */
    public ProviderTreeNode getTarget() {
        return target;
    }
}
