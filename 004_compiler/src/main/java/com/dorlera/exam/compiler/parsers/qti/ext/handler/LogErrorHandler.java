package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElementHandler;
import com.dorlera.exam.compiler.parsers.qti.QTIElementHandlerFactory;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import vue.exam.core.content.NodeType;

/**
 * The LogErrorHandler is a special handler that always logs an error when it is called.  The intent is to block
 * on the correct parent-child relationships within an XML document.
 */
public final class LogErrorHandler implements QTIElementHandler
{
    /**
     * Queried only to list the children the parent element allows, for the error message.
     */
    private final QTIElementHandlerFactory factory;

    /**
     * Initializes this handler.
     *
     * @param factory The element handler factory.
     */
    public LogErrorHandler( QTIElementHandlerFactory factory )
    {
        Validator.notNull( "factory", factory );
        this.factory = factory;
    }

    /**
     * This method is intentionally left blank.
     *
     * @inheritDoc
     */
    @Override
    public void appendDocumentation( NodeType parentNodeType, Set<QTIDocumentation> result )
    {
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean canHandle( Element element )
    {
        Validator.notNull( "element", element );
        // Accepts any element, so this handler acts as a catch-all for elements no other handler
        // takes.
        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void close( Element element, QTIParserContext context, Logger logger )
    {
        Validator.notNull( "element", element );
        Validator.notNull( "context", context );
        // Nothing is done on close; the error is reported once, in open().
        Validator.notNull( "logger", logger );
    }

    /**
     * Returns the empty set.
     *
     * @inheritDoc
     */
    @Override
    public Set<String> getHandledElementNames()
    {
        // Empty because no element names are registered for this handler; canHandle() alone
        // decides.
        return Collections.emptySet();
    }

    /**
     * Returns null.
     *
     * @inheritDoc
     */
    @Override
    public QTIElementHandlerFactory getScopedFactory()
    {
        // No nested factory, so children of an unhandled element get no scoped handlers from here.
        return null;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void open( Element element, QTIParserContext context, Logger logger )
    {
        Validator.notNull( "element", element );
        Validator.notNull( "context", context );
        Validator.notNull( "logger", logger );
        String parent = context.getPreviousElement().getQualifiedName();
        Set<String> allowedSiblings = this.factory.getAllowedSiblings();
        // Copying into a TreeSet gives the allowed names in sorted order, so the message is the
        // same from run to run.
        Set<String> sorted = new TreeSet<String>( allowedSiblings );
        String message =
                "Unhandled Element: " + element.getQualifiedName() + ". The parent element \"" + parent +
                        "\" only accepts children within " + sorted.toString();
        logger.error( message );
    }

}
