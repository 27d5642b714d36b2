package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.ChildHandlerObserver;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElementHandler;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

/**
 * No-Operation handler. Catches group-opening elements to ensure they are syntactically valid.
 * When children are required, a grouping element without any child element is reported as an error.
 */
public final class NoOpHandler extends BaseQTIHandler implements ChildHandlerObserver {

    /**
     * One flag per thread, and it starts false for a thread that has not called open.
     */
    private final ThreadLocal<Boolean> childHandlerSeen = new BooleanThreadLocal();
    private final boolean requireChildren;

    /**
     * Ordinal Constructor
     *
     * @param elements names of elements which should be supported by this handler
     */
    NoOpHandler(String... elements) {
        // Children are required unless the two-argument constructor says otherwise.
        this(true, elements);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
    }

    /**
     * Ordinal Constructor
     *
     * @param requireChildren source requires child elements
     * @param elements        names of elements which should be supported by this handler
     */
    public NoOpHandler(boolean requireChildren, String... elements) {
        super(elements);
        this.requireChildren = requireChildren;
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        // validate input, exit early of errors
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        //see notifyChildOpened below
        if (requireChildren && childHandlerSeen.get().equals(false)) {
            logger.error(element.getQualifiedName() + " must have one child element.");
        }
    }

    @Override
    public void notifyChildOpened(QTIElementHandler childHandler, QTIParserContext context, Logger logger) {
        //a child has been opened for this element
        //set guard that this element is being populated.
        childHandlerSeen.set(true);
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        // validate input, exit early of errors
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        //clear the guard
        childHandlerSeen.set(false);
    }

    private static class BooleanThreadLocal extends ThreadLocal<Boolean> {
        @Override
        protected Boolean initialValue() {
            // Starts false so that a close with no earlier open reports a missing child instead of
            // failing on a null Boolean.
            return Boolean.valueOf(false);
        }
    }
}
