package com.dorlera.exam.compiler.parsers.qti.strategy;

/**
 * Interface for creating QTIParserSearchStrategy objects.  This allows a strategy factory to assign attributes
 * that configure a given strategy.
 */
public interface QTIParserSearchStrategyFactory {
    /**
     * Return a new strategy on each call, since strategies keep their search result.
     */
    QTIParserSearchStrategy getStrategy();
}
