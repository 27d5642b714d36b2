package vue.exam.driver.control.providers;

import java.util.Iterator;

import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;

/**
 * Takes a visitor through a node of the provider tree and the nodes below it, depth first. A node the
 * visitor does not enter is left without its children; a node it does not leave ends the walk.
 */
public class EvaluationDispatcherFactory implements Dispatcher<ProviderTreeNode, Visitor<ProviderTreeNode>> {

    @Override
    public boolean dispatch(final ProviderTreeNode node, final Visitor<ProviderTreeNode> visitor) {
        if (visitor.enter(node)) {
            for (final Iterator<ProviderTreeNode> children = node.childIterator(); children.hasNext();) {
                if (!dispatch(children.next(), visitor)) {
                    return false;
                }
            }
        }
        return visitor.leave(node);
    }
}
