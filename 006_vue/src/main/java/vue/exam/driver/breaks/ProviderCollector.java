package vue.exam.driver.breaks;

import vue.exam.core.content.NodeType;
import vue.exam.core.dispatch.Visitor;
import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * Collects the section a node of the provider tree lies in: the first section node a walk up from the
 * node reaches.
 */
final class ProviderCollector implements Visitor<ProviderTreeNode> {

    private ProviderTreeNode result;

    @Override
    public boolean enter(final ProviderTreeNode node) {
        if (result == null && NodeType.SECTION.equals(node.getNode().getType())) {
            result = node;
        }
        return result == null;
    }

    @Override
    public boolean leave(final ProviderTreeNode node) {
        return result == null;
    }

    ProviderTreeNode getResult() {
        return result;
    }
}
