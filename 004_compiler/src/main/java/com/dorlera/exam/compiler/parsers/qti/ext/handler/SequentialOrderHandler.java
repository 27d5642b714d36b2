/*
 * Provides the sequential variant of the ordering handlers built on BaseOrderHandler. It passes
 * the order type "Sequential" to the base class and documents the SEQUENTIAL_ORDERING_PARAMETERS
 * node type with that order_type default. It also creates an unnamed node of that type whenever a
 * parameter node is requested. Its open and close hooks only check their arguments for null, so
 * any further behaviour comes from BaseOrderHandler.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Handles a sequential_order element.
 *
 *
 */
final class SequentialOrderHandler extends BaseOrderHandler {
  /**
   * Passed to the base constructor and also documented as the default order_type.
   */
  static final String ORDER_TYPE = "Sequential";

  /**
   * Create a new instance of the <code>SequentialOrderHandler</code> class.
   */
  /* package */SequentialOrderHandler() {
    super(ORDER_TYPE);
  }

  @Override
  protected void performUpdateDocumentation(final QTIDocumentation documentation) {
    documentation.addNodeType(NodeType.SEQUENTIAL_ORDERING_PARAMETERS);
    documentation.setDefault("order_type", ORDER_TYPE, null);
  }

  @Override
  protected void performClose(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
  }

  @Override
  protected void performOpen(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
  }

  @Override
  protected ContentNode makeParameterNode() {
    // Returns a new unnamed node on every call.
    return new ContentNode(NodeType.SEQUENTIAL_ORDERING_PARAMETERS, null);
  }
}
