/*
 * Walks the provider tree as a visitor and keeps the node whose content's LINKED_REFERENCE_ID
 * attribute equals the given id; getResult stays null if no node matches.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.dispatch.Visitor;
import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * Finds the node of the provider tree whose content carries the linked reference id.
 */
final class LinkedReferenceSearch implements Visitor<ProviderTreeNode> {

    private final String referenceId;
    private ProviderTreeNode result;

    /**
     * The second argument is never read.
     */
    LinkedReferenceSearch(final String referenceId, final Object unused) {
        this.referenceId = referenceId;
    }

    @Override
    public boolean enter(final ProviderTreeNode node) {
        // Calling equals on referenceId means a node whose content lacks the attribute simply
        // doesn't match.
        if (referenceId.equals(node.getNode().getAttribute(AttributeKey.LINKED_REFERENCE_ID))) {
            result = node;
        }
        // After a match, both enter and leave return false.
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
