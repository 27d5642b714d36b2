package com.dorlera.exam.compiler.parsers.qti.strategy;

import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;

import vue.exam.core.content.ContentNode;

/**
 * Interface which identifies a strategy for searching the output of the QTIParser.  The interface allows a strategy
 * to control the direction (up, down) and return the reuslt.
 */
public interface QTIParserSearchStrategy {
    /**
     * Execute this strategy for a node.
     *
     * @param node the node being searched.
     * @return true to stop the search process. False to continue.
     */
    boolean execute(ContentNode node);

    /**
     * Get the result of the search
     *
     * @return The result of the search
     */
    <T> T getResult();

    /**
     * Get this strategy's search direction.
     *
     * @return the search direction.
     */
    QTIParserContext.TraversalDirection getTraversalDirection();
}
