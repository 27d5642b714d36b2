package com.dorlera.exam.compiler.parsers.qti.strategy;

import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * <p>
 * A {@link QTIParserSearchStrategy} which pulls any AttributeKey#FIRST_LINE_INDENT data from underlying BLOCK {@link ContentNode}
 * instances.
 * </p>
 */
public final class FindFirstLineIndentSearchStrategy implements QTIParserSearchStrategy {
    /**
     * The extracted value, or null if nothing has yet been found.
     */
    private Object firstLineIndent;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean execute(final ContentNode node) {
        Validator.notNull("node", node);
        // only want the one for this block ...
        if (NodeType.BLOCK.equals(node.getType())) {
            // Each block overwrites the value, with null if the block lacks the attribute, so such
            // a block does not end the search.
            this.firstLineIndent = node.getAttribute(AttributeKey.FIRST_LINE_INDENT);
        }
        // The search stops at the first block carrying a value. Non-block nodes leave the value
        // unchanged.
        return this.firstLineIndent != null;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getResult() {
        return (T) this.firstLineIndent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public QTIParserContext.TraversalDirection getTraversalDirection() {
        // Same direction as BaseQTIParserStrategySearch, declared here because this class
        // implements the interface directly.
        return QTIParserContext.TraversalDirection.TOP_TO_BOTTOM;
    }
}
