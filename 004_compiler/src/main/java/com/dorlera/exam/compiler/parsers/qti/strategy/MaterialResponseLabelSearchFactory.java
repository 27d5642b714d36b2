package com.dorlera.exam.compiler.parsers.qti.strategy;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * <p>
 * A factory for obtaining {@link MaterialResponseLabelSearchStrategy} instances.
 * </p>
 */
final class MaterialResponseLabelSearchFactory implements QTIParserSearchStrategyFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    public QTIParserSearchStrategy getStrategy() {

        // Each call returns a new strategy instance.
        return new MaterialResponseLabelSearchStrategy();
    }

    /**
     * <p>
     * A strategy that stops at the first node and yields a new, empty BLOCK {@link ContentNode}.
     * </p>
     */
    public static final class MaterialResponseLabelSearchStrategy extends BaseQTIParserStrategySearch {

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean execute(final ContentNode node) {

            // Stops at the first node visited, whatever it is.
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("unchecked")
        @Override
        public <T> T getResult() {
            // Every call builds a new, empty BLOCK node, so repeated calls never return the same
            // node.
            return (T) new ContentNode(NodeType.BLOCK, null);
        }
    }
}
