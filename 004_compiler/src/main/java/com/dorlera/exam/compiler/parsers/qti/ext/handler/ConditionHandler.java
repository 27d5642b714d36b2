/*
 * Turns a condition element into a logical-operator node that combines its parts with AND, then
 * attaches it to the enclosing evaluator. On open, the node is made through the context and marked
 * AND. On close, that node is read back as the current node and the previous node is taken as the
 * evaluator. The condition is then stored under PASSING_CONDITION in the evaluator's
 * EVALUATION_PARAMETERS node, so the evaluator must already carry that attribute.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.vue.VUEElement;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BooleanOperation;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class ConditionHandler extends BaseQTIHandler
{
  ConditionHandler()
  {
    super(NodeType.LOGICAL_OPERATOR, VUEElement.CONDITION.toString());
  }

  @Override
  public void close(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    ContentNode condition = context.getCurrentContentNode();
    ContentNode evaluator = context.getPreviousContentNode();
    // The cast expects a ContentNode; if the attribute is absent, the resulting null is passed
    // straight to setAttribute.
    ContentNode parentParameters = (ContentNode) evaluator.getAttribute(AttributeKey.EVALUATION_PARAMETERS);

    context.setAttribute(parentParameters, AttributeKey.PASSING_CONDITION, condition);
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
