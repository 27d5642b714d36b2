package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;

/**
 * Makes the cursor (the ordering) that walks the children of a node, as the node's selection names it.
 */
public interface CursorFactory {

    /** Makes the cursor of the node. */
    NodeCursor create(ContentNode node);

    /** Prepares the factory for the node of the given part of the provider tree. */
    void prepare(ProviderTreeNode treeNode, ContentNode node);

    /** Prepares for the node and makes its cursor. */
    default NodeCursor createCursor(final ContentNode node, final ProviderTreeNode treeNode) {
        prepare(treeNode, node);
        return create(node);
    }
}
