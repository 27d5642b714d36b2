/*
 * Accepts a selection_extension element without building anything. open checks that the current
 * content node is a SELECTION node and logs a warning otherwise. close just validates its
 * arguments. The element's attributes are never read, so they do not reach any content node.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.NodeType;

/**
 * Handles a selection_extension element. Ignores its attributes.
 *
 *
 */
final class SelectionExtensionHandler extends BaseQTIHandler {
  SelectionExtensionHandler() {
    super(QTIElement.SELECTION_EXTENSION.toString());
  }

  @Override
  protected void updateDocumentation(final QTIDocumentation documentation) {

  }

  @Override
  public void close(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
  }

  @Override
  public void open(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    // Inside a selection_ordering element the current node is the SELECTION node that
    // SelectionOrderingHandler's open created.
    final NodeType nodeType = context.getCurrentContentNode().getType();
    if (!nodeType.equals(NodeType.SELECTION)) {
      // Only a warning is logged. Parsing goes on either way.
      logger.warning("Expected current NodeType of SELECTION, found " + nodeType.toString());
    }
  }
}
