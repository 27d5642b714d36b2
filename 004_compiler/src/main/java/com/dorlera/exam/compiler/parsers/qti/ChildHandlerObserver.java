/*
 * Receives notice, with parser context and logger, when a QTIElementHandler opens a child.
 */
package com.dorlera.exam.compiler.parsers.qti;

import com.dorlera.exam.compiler.Logger;

public interface ChildHandlerObserver
{
    public void notifyChildOpened(QTIElementHandler sender, QTIParserContext context, Logger logger);
}
