package com.dorlera.exam.compiler.parsers.qti;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.xml.Element;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.NodeType;

/**
 * Interface for handler objects that can process a element with a given identifier in the original
 * QTI document.
 */
public interface QTIElementHandler {
    /**
     * Add documentation about the element to the given set.
     *
     * @param rootNodeType  Root node type for all element nodes handled in the operator
     * @param documentation Container of the documentation for the operator
     */
    void appendDocumentation(@Nullable final NodeType rootNodeType, Set<QTIDocumentation> documentation);

    /**
     * Determine whether or not the given element can be handled by this element handler.
     *
     * @param element The element to check
     *
     * @return True if the given element can be processed; false otherwise.
     */
    boolean canHandle(Element element);

    /**
     * Close and clean.
     *
     * @param element The element to close
     * @param context The current parsing context
     * @param logger  Logger for all logging
     */
    void close(Element element, QTIParserContext context, Logger logger);

    /**
     * Get the names of the elements that this handler can process.
     *
     * @return A set of XML element names.
     */
    Set<String> getHandledElementNames();

    /**
     * Get the factory for which to limit the scoped factories.
     *
     * @return The element handler factory.
     */
    QTIElementHandlerFactory getScopedFactory();

    /**
     * Open and initialize.
     *
     * @param element The element to open
     * @param context The current parsing context
     * @param logger  Logger for all logging
     */
    void open(Element element, QTIParserContext context, Logger logger);
}
