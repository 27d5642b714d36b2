/*
 * Immutable record pairing a page component with its index and the name of the strategy that
 * produced it, as built by PageComponentAccumulatorImpl.addComponent.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import vue.exam.core.content.ContentNode;

/**
 * <code>PageComponentAccumulatorItem</code> holds the information
 * associated with a page component in the accumulator.
 *
 */
public class PageComponentAccumulatorItem {
    /**
     * Stored as passed in; checkForProhibitedDescendants-style lookups treat such indexes as
     * positions in a page's PAGE_COMPONENTS array.
     */
    private final int pageComponentIndex;
    private final String strategyName;
    private final ContentNode pageComponent;

    PageComponentAccumulatorItem(
            int pageComponentIndex, ContentNode pageComponent, String strategyName) {
        this.pageComponentIndex = pageComponentIndex;
        this.pageComponent = pageComponent;
        this.strategyName = strategyName;
    }

    public int getPageComponentIndex() {
        return pageComponentIndex;
    }

    public ContentNode getPageComponent() {
        return pageComponent;
    }

    public String getStrategyName() {
        return strategyName;
    }
}
