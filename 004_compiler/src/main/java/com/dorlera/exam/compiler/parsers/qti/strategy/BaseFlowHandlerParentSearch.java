package com.dorlera.exam.compiler.parsers.qti.strategy;

import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * <p>
 * A {@link com.dorlera.exam.compiler.parsers.qti.strategy.QTIParserSearchStrategy} that determines the parent of a
 * Block node, which can either be another Block, a layout node, or null.
 * </p>
 */
public final class BaseFlowHandlerParentSearch extends BaseQTIParserStrategySearch {
    /**
     * The child to which a parent is to be found.
     */
    private final ContentNode child;
    /**
     * The found parent.
     */
    private ContentNode parent;

    /**
     * Creates a new BaseFlowHandlerParentSearch.
     *
     * @param child The child node for which a parent should be found.
     */
    public BaseFlowHandlerParentSearch(final ContentNode child) {

        // If child is null, the first block reached matches.
        this.child = child;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean execute(final ContentNode node) {
        Validator.notNull("node", node);
        boolean retVal = false;
        // The child is skipped, compared by equals, even though it is a block, so the search moves
        // past the node it started from.
        if (NodeType.BLOCK.equals(node.getType()) && !node.equals(child)) {
            // the only parent of interest in a block is another block
            this.parent = node;
            retVal = true;
        } else if (NodeType.RUBRIC.equals(node.getType())
                || NodeType.FEEDBACK_MATERIAL.equals(node.getType())
                || NodeType.OBJECTIVE.equals(node.getType())) {
            // retrieve the parent object layout
            final ContentNode page = (ContentNode) node.getAttribute(AttributeKey.PAGE);
            // Requires the PAGE attribute on these types; without it this line throws
            // NullPointerException. The layout itself may be null.
            this.parent = (ContentNode) page.getAttribute(AttributeKey.PAGE_LAYOUT);
            retVal = true;
        } else if (NodeType.PAGE.equals(node.getType())) {
            // retrieve the parent object layout if there is one
            this.parent = (ContentNode) node.getAttribute(AttributeKey.PAGE_LAYOUT);
            // The search stops here even when the page has no layout, leaving parent null.
            retVal = true;
        }
        // Any other type returns false, so the traversal continues.
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({"unchecked"})
    @Override
    public <T> T getResult() {
        return (T) this.parent;
    }
}
