package com.dorlera.exam.compiler.parsers.qti.strategy;

import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * <p>
 * A {@link QTIParserSearchStrategy} useful when a {@link com.dorlera.exam.compiler.parsers.qti.QTIElementHandler} needs to perform
 * an operation against a PAGE node.
 * </p>
 * <p>
 * This strategy can be used against any given node instance; e.g. SECTION, OBJECT, RUBRIC, etc.
 * </p>
 */
public final class PageNodeSearchStrategy extends BaseQTIParserStrategySearch {
    /**
     * Search implementation to pull the page node from an node's attribute.
     */
    private static final PageNodeSearch ATTRIBUTE_NODE_SEARCH = new AttributeNodeSearch();
    /**
     * Search implementation to pull the page node from the given node itself.
     */
    private static final PageNodeSearch CURRENT_NODE_SEARCH = new CurrentNodeSearch();
    /**
     * Search implementations for fetching the page node based on type.
     */
    private static final Map<NodeType, PageNodeSearch> PAGE_NODE_SEARCHER = new HashMap<NodeType, PageNodeSearch>();

    static {
        // A PAGE resolves to itself; the other listed types read their PAGE attribute. Unlisted
        // types never stop the search.
        PAGE_NODE_SEARCHER.put(NodeType.PAGE, CURRENT_NODE_SEARCH);
        PAGE_NODE_SEARCHER.put(NodeType.ITEM, ATTRIBUTE_NODE_SEARCH);
        PAGE_NODE_SEARCHER.put(NodeType.RUBRIC, ATTRIBUTE_NODE_SEARCH);
        PAGE_NODE_SEARCHER.put(NodeType.OBJECTIVE, ATTRIBUTE_NODE_SEARCH);
        PAGE_NODE_SEARCHER.put(NodeType.FEEDBACK_MATERIAL, ATTRIBUTE_NODE_SEARCH);
    }

    /**
     * The page node, null if not yet found.
     */
    private ContentNode pageNode;


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean execute(final ContentNode node) {
        Validator.notNull("node", node);
        boolean retVal = true;
        // determine how to go from here
        final PageNodeSearch searcher = PAGE_NODE_SEARCHER.get(node.getType());
        // For an unmapped type, false is returned and any earlier pageNode is kept.
        if (searcher == null) {
            retVal = false;
        } else {
            // A mapped type always stops the search, even when the fetched page is null, which
            // leaves pageNode null.
            this.pageNode = searcher.fetchNode(node);
        }
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({"unchecked"})
    @Override
    public <T> T getResult() {
        return (T) this.pageNode;
    }

    /**
     * Small interface to standardize getting a page node based on the type of node.
     */
    private interface PageNodeSearch {
        /**
         * Gets the page node from the given current node.
         *
         * @param current The current node; cannot be null.
         * @return The pulled node; may be null.
         */
        ContentNode fetchNode(final ContentNode current);
    }

    /**
     * Implementation which extracts the page node from an attribute.
     * Used for node types: ITEM, RUBRIC, FEEDBACK_MATERIAL, OBJECTIVE.
     */
    private static class AttributeNodeSearch implements PageNodeSearch {

        /**
         * {@inheritDoc}
         */
        @Override
        public ContentNode fetchNode(final ContentNode current) {
            // Returns the node's PAGE attribute cast to ContentNode; any other type fails the
            // cast.
            return (ContentNode) current.getAttribute(AttributeKey.PAGE);
        }
    }

    /**
     * Implementation which returns the given node itself.
     * Used for node types: PAGE.
     */
    private static class CurrentNodeSearch implements PageNodeSearch {
        /**
         * {@inheritDoc}
         */
        @Override
        public ContentNode fetchNode(final ContentNode current) {
            return current;
        }
    }
}
