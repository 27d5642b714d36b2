package com.dorlera.exam.compiler.treevalidation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NavigationMode;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.NodeValidator;

/**
 * Reports assessment, section and item nodes that combine initial review with non-linear navigation
 * across their ancestry.
 */
public final class InitialReviewValidationVisitor implements ValidationVisitor
{
    /**
     * The set is filled once in the static block and only read afterwards.
     */
    private static final Collection<NodeType> NODE_TYPES = new HashSet<NodeType>(2);

    static
    {
        NODE_TYPES.add(NodeType.ASSESSMENT);
        NODE_TYPES.add(NodeType.SECTION);
        NODE_TYPES.add(NodeType.ITEM);
    }

    private final List<NodeFault> faults = new ArrayList<NodeFault>(0); // faults collected during leave

    /**
     * Attribute keys are always traversed.
     *
     * @param attributeKey the attribute key being visited
     *
     * @return true
     */
    @Override
    public boolean enter(AttributeKey attributeKey)
    {
        return true;
    }

    /**
     * Only assessment, section and item nodes are entered.
     *
     * @param node the node being visited
     *
     * @return {@code true} if {@code node} is an assessment, section or item, otherwise {@code false}
     */
    @Override
    public boolean enter(ContentNode node)
    {
        // Every other node type is declined.
        return NODE_TYPES.contains(node.getType());
    }

    @Override
    public NodeFault[] getNodeFaults()
    {
        return faults.isEmpty() ? NodeValidator.EMPTY_FAULT_LIST : faults.toArray(new NodeFault[faults.size()]);
    }

    private static boolean initialReviewHasNonLinearModeInAncestry(ContentNode node)
    {
        // Only an initial review set on this node itself is checked; an inherited value returns
        // false.
        Boolean localInitialReview = (Boolean) node.getLocalAttribute(AttributeKey.INITIAL_REVIEW_AVAILABLE);
        if (localInitialReview == null)
        {
            return false;
        }

        NavigationMode dispatchedNavigationMode = NavigationMode.fromString((String)
                node.getAttribute(AttributeKey.MODE_OF_NAVIGATION));
        // Unboxing is safe because the null case has already returned.
        return localInitialReview && dispatchedNavigationMode == NavigationMode.NON_LINEAR;
    }

    @Override
    public boolean leave(AttributeKey attributeKey)
    {
        return true;
    }

    @Override
    public boolean leave(ContentNode node)
    {
        // Other node types produce no faults but still allow traversal.
        if (!NODE_TYPES.contains(node.getType()))
        {
            return true;
        }

        // local values are compared against the dispatched (inherited) values of the other attribute
        String prefix = new StringBuilder(node.getType().toString()).append(" \"").append(node.getName()).append('"').toString();
        // Both checks can fire for one node, giving two faults.
        if(nonLinearModeHasInitialReviewInAncestry(node))
        {
            StringBuilder msg = new StringBuilder(prefix);
            msg.append(" can not use non-linear navigation. ").append("It is in scope of an initial review");
            faults.add(new NodeFault(true, msg.toString()));
        }

        if (initialReviewHasNonLinearModeInAncestry(node))
        {
            StringBuilder msg = new StringBuilder(prefix);
            msg.append(" can not use initial review. ").append("It is in scope of a section using non-linear navigation");
            faults.add(new NodeFault(true, msg.toString()));
        }

        return true;
    }

    private static boolean nonLinearModeHasInitialReviewInAncestry(ContentNode node)
    {
        String localNavigationMode = (String) node.getLocalAttribute(AttributeKey.MODE_OF_NAVIGATION);
        if (localNavigationMode == null)
        {
            return false;
        }

        Boolean dispatchedInitialReview = (Boolean) node.getAttribute(AttributeKey.INITIAL_REVIEW_AVAILABLE);
        // The && short-circuits, so the inherited initial-review value is unboxed only when the
        // local mode is non-linear. It must be non-null in that case.
        return NavigationMode.fromString(localNavigationMode) == NavigationMode.NON_LINEAR && dispatchedInitialReview;
    }
}
