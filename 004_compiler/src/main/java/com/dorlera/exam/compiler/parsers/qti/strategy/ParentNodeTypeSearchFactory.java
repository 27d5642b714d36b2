/*
 * Builds search strategies that stop at the first visited content node whose type equals a fixed
 * target type, and return that node as their result. The factory only holds the target type and
 * creates a new strategy, with its own empty result, on each getStrategy call.
 */
package com.dorlera.exam.compiler.parsers.qti.strategy;

import com.dorlera.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * A QTIParserSearchStrategy that will search parent node elements for the specified type.
 */
public final class ParentNodeTypeSearchFactory implements QTIParserSearchStrategyFactory {
    private final NodeType targetNodeType;

    public ParentNodeTypeSearchFactory(NodeType targetNodeType) {
        this.targetNodeType = targetNodeType;
    }

    public QTIParserSearchStrategy getStrategy() {
        // A null target type passes the factory constructor and is only rejected here, when the
        // strategy constructor validates it.
        return new ParentNodeTypeSearchStrategy(targetNodeType);
    }

    private static final class ParentNodeTypeSearchStrategy extends BaseQTIParserStrategySearch {
        private final NodeType targetNodeType;
        private ContentNode result = null;

        ParentNodeTypeSearchStrategy(NodeType targetNodeType) {
            Validator.notNull("targetNodeType", targetNodeType);
            this.targetNodeType = targetNodeType;
            result = null;
        }

        public boolean execute(ContentNode node) {
            Validator.notNull("node", node);

            if (node.getType().equals(targetNodeType)) {
                // The result is never cleared once set, so after a match every later call returns
                // true.
                result = node;
            }

            return result != null;
        }

        @SuppressWarnings("unchecked")
        public <T> T getResult() {
            return (T) result;
        }
    }
}
