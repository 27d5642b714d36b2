package com.dorlera.exam.compiler.parsers.qti;

import java.util.Set;

/**
 * Interface for objects that can determine which element handler can handle a particular element.
 * This interface is used as a part of a chain of responsibility for elements in a hierarchical
 * manner.
 * <p/>
 * It should do one of three things for each container in the chain:  1) The current container can
 * handle the element itself. 2) The current container knows which container in the chain can
 * handle the element. 3) Forward the problem on to the next container in the chain.
 */
public interface QTIElementHandlerFactory {
    /**
     * Deregister the given factory.
     *
     * @param scopedFactory The factory to deregister
     */
    void deregisterScopedFactory(QTIElementHandlerFactory scopedFactory);

    /**
     * Get the names of the element(s) that this factory can handle as a direct sibling to itself
     *
     * @return Not null. Can be empty.
     */
    Set<String> getAllowedSiblings();

    /**
     * Gets the handlers for the given element.
     * <p/>
     * This might return null if this factory cannot find a handler for the element on its own.
     *
     * @param elementName The name of the the element
     *
     * @return The handlers for the element. May be null.
     */
    Set<QTIElementHandler> getElementHandlers(String elementName);

    /**
     * Register the given temporary factory.
     *
     * @param scopedFactory The factory to temporarily register
     */
    void registerScopedFactory(QTIElementHandlerFactory scopedFactory);

    /**
     * Set the parent of this element handler
     *
     * @param parent The parent handler to register
     */
    void setParentFactory(QTIElementHandlerFactory parent);
}
