package vue.exam.driver.control.providers;

import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;

/**
 * Takes a visitor from a node of the provider tree up through its ancestors, the way an attribute is
 * looked up: each node is entered and left in turn, nearest first, until the visitor stops the walk
 * or the root is passed.
 */
public class AttributeDispatcher implements Dispatcher<ProviderTreeNode, Visitor<ProviderTreeNode>> {

    @Override
    public boolean dispatch(final ProviderTreeNode node, final Visitor<ProviderTreeNode> visitor) {
        for (ProviderTreeNode current = node; current != null; current = current.getParent()) {
            if (!visitor.enter(current) || !visitor.leave(current)) {
                return false;
            }
        }
        return true;
    }
}
