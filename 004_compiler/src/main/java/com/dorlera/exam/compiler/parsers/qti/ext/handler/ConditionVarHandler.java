/*
 * Builds an AND logical-operator node for a condition_var element and attaches it to the enclosing
 * condition. Open makes the node through the context and sets its operation. Close reads that node
 * back as the current node and appends it to the OPERATORS array of the previous node. A
 * comparison that closes while this node is current is appended to this node's own OPERATORS array
 * by ComparisonOperatorHandler.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BooleanOperation;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class ConditionVarHandler extends BaseQTIHandler
{
  ConditionVarHandler()
  {
    super(NodeType.LOGICAL_OPERATOR, QTIElement.CONDITION_VAR.toString());
  }

  @Override
  public void close(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    ContentNode  operator  = context.getCurrentContentNode();
    // The node opened before this one, the enclosing condition, receives the operator.
    ContentNode  condition = context.getPreviousContentNode();
    context.addToAttributeArray(condition, AttributeKey.OPERATORS, operator);
  }


  @Override
  public void open(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    context.makeContentNode(NodeType.LOGICAL_OPERATOR, null);
    context.setAttribute(AttributeKey.BOOLEAN_OPERATION, BooleanOperation.AND);
  }

  @Override
  protected void updateDocumentation(QTIDocumentation documentation)
  {
    // intentionally empty
  }
}
