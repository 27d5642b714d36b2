package com.dorlera.exam.compiler.parsers.qti.strategy;

import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;

/**
 * <p>
 * Helper class to implement base logic.
 * </p>
 */
public abstract class BaseQTIParserStrategySearch implements QTIParserSearchStrategy {
    /**
     * {@inheritDoc}
     */
    @Override
    public QTIParserContext.TraversalDirection getTraversalDirection() {
        // Subclasses search from top to bottom unless they override this method.
        return QTIParserContext.TraversalDirection.TOP_TO_BOTTOM;
    }
}
