/*
 * Callback contract for reacting to an element when it opens and after it closes, receiving the
 * element, the shared parser context and the logger.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;

import java.util.EventListener;

/**
 * <code>OpenCloseListener</code> handles element open/close events in a SAX-like fashion.
 *
 */
public interface OpenCloseListener extends EventListener {

    void elementOpening(Element element, QTIParserContext context, Logger logger);
    void elementClosed(Element element, QTIParserContext context, Logger logger);
}
