package com.dorlera.exam.compiler.parsers.qti.strategy;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * <p>
 * A {@link QTIParserSearchStrategy} useful when a QTIElementHandler needs to perform an action on a
 * containing Page Component Block since references to it found while building the child nodes within that block
 * must be adjusted.
 * </p>
 * <p>
 * Results are either the matching node itself or, for a page, its page layout.
 * </p>
 */
public final class BasePageComponentBlockSearchStrategy extends BaseQTIParserStrategySearch {
    /**
     * The contentNode result; will be null if not found.
     */
    private ContentNode result;
    /**
     * The NodeType for which the strategy will search.
     */
    private final NodeType targetNodeType;

    /**
     * Creates a new BasePageComponentBlockSearchStrategy.
     *
     * @param targetNodeType The NodeType to search for.
     */
    public BasePageComponentBlockSearchStrategy(final NodeType targetNodeType) {

        this.targetNodeType = targetNodeType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean execute(final ContentNode node) {
        boolean retVal = false;
        // Only nodes of the target type are considered; all others return false and the traversal
        // goes on.
        if (node.getType().equals(this.targetNodeType)) {
            // For a page, the result is its layout, which may be null even though the search
            // stops.
            if (node.getType().equals(NodeType.PAGE)) {
                //we searched all the way to the page,
                //so the page layout is used
                result = (ContentNode) node.getAttribute(AttributeKey.PAGE_LAYOUT);
                retVal = true;
            } else if (node.getType().isAttributeAllowed(AttributeKey.PAGE_COMPONENT_INDEXES)) {
                result = node;
                retVal = true;
            }

        }

        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getResult() {
        // Null when no node matched.
        return (T) result;
    }
}
