package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.parsers.xml.Element;

import java.util.List;

import vue.exam.core.content.ContentNode;

/**
 * <code>PageComponentAccumulator</code> holds the list of page components
 * collected while parsing.
 *
 */
public interface PageComponentAccumulator {
    /**
     * Whether the Accumulator is allowed to add a component.
     *
     * @param previousElement           The previously open element.
     * @return                          True if a component can be added, false otherwise.
     */
    boolean canAddComponent(Element previousElement);

    /**
     * Add a page component to internal list.
     *
     * @param pageComponentIndex    The index of the component.
     * @param pageComponent         The component added.
     * @param strategyName          The name of the strategy which created it.
     */
    void addComponent(int pageComponentIndex, ContentNode pageComponent, String strategyName);

    /**
     * Gets a list of all the page components added to this accumulator since it was created or reset.
     *
     * @return                      The list of page components
     */
    List<PageComponentAccumulatorItem> getComponentList();

    /**
     * Reset the accumulator to its original state.
     */
    void reset();

    /**
     * Whether this contains embedded content.
     *
     * @return                          True if there are any embedded components, false otherwise.
     */
    boolean hasComponents();
}
