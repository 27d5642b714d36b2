package com.dorlera.exam.compiler.parsers.qti.strategy;

import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * QTIParserStrategySearch implementation that will search for the presentation block node.
 */
public final class PresentationBlockSearchFactory implements QTIParserSearchStrategyFactory {
    public PresentationBlockSearchFactory() {}

    /**
     * Each call returns a fresh strategy, because the strategy holds the result of its own search.
     */
    public QTIParserSearchStrategy getStrategy() {
        return new PresentationBlockSearchStategy();
    }

    /**
     * The PresentationBlockSearchStategy will search for a ContentNode that contains layout attributes, either
     * directly or through its page ContentNode.
     */
    public static final class PresentationBlockSearchStategy extends BaseQTIParserStrategySearch {
        private ContentNode result = null;

        public PresentationBlockSearchStategy() {}

        public boolean execute(ContentNode node) {
            Validator.notNull("node", node);

            // The node's own PAGE_LAYOUT takes precedence over its page's. Each call overwrites
            // result, so after a call that returns false getResult yields null.
            result = (ContentNode) node.getAttribute(AttributeKey.PAGE_LAYOUT);
            if (result != null) {
                return true;
            }

            // Otherwise check the node's page for the pageLayout attribute.
            ContentNode page = (ContentNode) node.getAttribute(AttributeKey.PAGE);
            // Only one level is followed: the page's own PAGE attribute is not checked.
            if (page != null) {
                result = (ContentNode) page.getAttribute(AttributeKey.PAGE_LAYOUT);
                if (result != null) {
                    return true;
                }
            }

            return false;
        }

        @SuppressWarnings("unchecked")
        public <T> T getResult() {
            return (T) result;
        }
    }
}
