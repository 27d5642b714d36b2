/*
 * Turns a selection_ordering element into a SELECTION content node and, on close, stores it as the
 * parent's SELECTION attribute. open creates the node and gives it an empty order_parameters node.
 * SequenceParameterHandler later fills that node through the ORDER_PARAMETERS attribute. close
 * removes the placeholder only when it is still empty and still of this file's node type. A
 * parameter node of another type is kept even when empty.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.AcceptEverythingValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.CompositeNodeValidator;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.HasNoChildrenNodeValidator;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.NodeValidator;

/**
 * Handles a selection_ordering element.
 *
 *
 */
final class SelectionOrderingHandler extends BaseQTIHandler {
  /**
   * Registered at class load. Its validators accept any attribute and reject child nodes.
   */
  static final NodeType NODE_TYPE = NodeType.addNodeType("order_parameters", "Order Parameters",
      new CompositeNodeValidator(new NodeValidator[] {new AcceptEverythingValidator(),
          new HasNoChildrenNodeValidator()}));

  /**
   * Create a new instance of the <code>SelectionOrderingHandler</code> class.
   */
  /* package */ SelectionOrderingHandler() {
    super(NodeType.SELECTION, QTIElement.SELECTION_ORDERING.toString());
  }

  @Override
  protected void updateDocumentation(final QTIDocumentation documentation) {

  }

  @Override
  public void close(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    final ContentNode selectionNode = context.getCurrentContentNode();
    // getLocalAttribute reads only this node's own ORDER_PARAMETERS value, which open set.
    final ContentNode parameterNode = (ContentNode) selectionNode
        .getLocalAttribute(AttributeKey.ORDER_PARAMETERS);
    // remove the order-parameters for a selection block that is empty.
    if (parameterNode.getAttributeMap().isEmpty()
        && parameterNode.getType() == NODE_TYPE) {
      selectionNode.removeAttribute(AttributeKey.ORDER_PARAMETERS);
    }
    final ContentNode parent = context.getPreviousContentNode();
    // Stored on the parent rather than written out, so SectionHandler's close finds it and skips
    // its default selection.
    context.setAttribute(parent, AttributeKey.SELECTION, selectionNode);
  }

  @Override
  public void open(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    // Created with no name. This node becomes current, so the following setAttribute targets it.
    context.makeContentNode(NodeType.SELECTION);
    context.setAttribute(AttributeKey.ORDER_PARAMETERS,
        new ContentNode(NODE_TYPE, null));
  }
}
