package com.dorlera.exam.compiler.parsers.qti.strategy;

import com.dorlera.util.StringUtil;

import vue.exam.core.content.ContentNode;

/**
 * <p>
 * A {@link QTIParserSearchStrategy} that finds the node whose name matches the given parent ident, ignoring case.
 * </p>
 */
public final class ParentNodeIdentSearchStrategy extends BaseQTIParserStrategySearch {
    /**
     * The ident of the parent to search for.
     */
    private final String parentIdent;
    /**
     * The matching node, null if none has yet been found.
     */
    private ContentNode result = null;

    /**
     * Creates a new {@link ParentNodeIdentSearchStrategy}.
     *
     * @param parentIdent The ident for the parent.
     */
    public ParentNodeIdentSearchStrategy(final String parentIdent) {
        this.parentIdent = parentIdent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean execute(final ContentNode node) {
        boolean retVal;
        if (node == null) {
            // A null node is rejected before any comparison.
            throw new IllegalArgumentException("Content node is null.");
        } else {
            retVal = false;
            final String nodeName = node.getName();
            // Null or empty names are skipped. The match ignores case, so "Item1" matches "ITEM1".
            // A null parentIdent never matches, since equalsIgnoreCase returns false for null.
            if (!StringUtil.isEmpty(nodeName) && nodeName.equalsIgnoreCase(parentIdent)) {
                result = node;
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getResult() {
        return (T) this.result;
    }
}
