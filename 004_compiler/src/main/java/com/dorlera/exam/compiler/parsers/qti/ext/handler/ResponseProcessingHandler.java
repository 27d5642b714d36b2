/*
 * Turns a response_processing element into a RESPONSE_RULE_SET content node. open creates the node
 * through the parser context. close stores that node as the RESPONSE_RULE_SET attribute of the
 * node the context reports as previous. open must run before close for the same element, because
 * close reads the current and previous nodes that open's makeContentNode set up.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Handles a response_processing element.
 */
final class ResponseProcessingHandler extends BaseQTIHandler {
  /**
   * Ties the handler to the RESPONSE_RULE_SET node type and the response_processing element name.
   */
  ResponseProcessingHandler() {
    super(NodeType.RESPONSE_RULE_SET, QTIElement.RESPONSE_PROCESSING.toString());
  }

  @Override
  protected void updateDocumentation(final QTIDocumentation documentation) {}

  @Override
  public void close(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    final ContentNode contentNode = context.getCurrentContentNode();
    final ContentNode parent = context.getPreviousContentNode();
    // The rule set lives only as an attribute of its parent. It is never written out on its own,
    // unlike rubric and section nodes, which are passed to writeCurrentContentNode.
    context.setAttribute(parent, AttributeKey.RESPONSE_RULE_SET, contentNode);
  }

  @Override
  public void open(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    // Passes null as the name, unlike handlers that name their node after the element's ident.
    context.makeContentNode(NodeType.RESPONSE_RULE_SET, null);
  }
}
