/*
 * Handles comparison elements, with the node type chosen per instance so one class can serve
 * several of them. Open only checks its arguments. All the work happens on close: it builds a node
 * of that type, appends it to the OPERATORS array of the context's current node, renames the
 * element's operator attribute to the relational-operator key, and copies every attribute plus the
 * element's text onto the new node.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class ComparisonOperatorHandler extends BaseQTIHandler
{
  private final NodeType nodeType;


  ComparisonOperatorHandler(final String element, final NodeType nodeType)
  {
    super(nodeType, element);
    Validator.notNull("nodeType", nodeType);

    this.nodeType = nodeType;
  }


  @Override
  public void close(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    // Built with new rather than through the context, so the context's current node is still the
    // enclosing one when the next line appends this operator to it.
    ContentNode operatorNode = new ContentNode(nodeType, null);
    Map<String, String> attributes = element.getAttributes();

    context.addToAttributeArray(context.getCurrentContentNode(), AttributeKey.OPERATORS, operatorNode);
    // Must run before the copy so the value is stored under RELATIONAL_OPERATOR rather than
    // "operator"; renameKey edits the map returned by getAttributes.
    ElementUtil.renameKey("operator", AttributeKey.RELATIONAL_OPERATOR, attributes);
    context.setAttributes(operatorNode, attributes);
    // The element's character data becomes VALUE as returned, without trimming here; for example,
    // text 5 gives VALUE "5".
    context.setAttribute(operatorNode, AttributeKey.VALUE, element.getPCData());
  }

  @Override
  public void open(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
  }

  @Override
  protected void updateDocumentation(QTIDocumentation documentation)
  {
    // The attribute is documented under its XML name "operator", which is what authors write, but
    // its default comes from the key it is renamed to.
    documentation.setDefault("operator", String.valueOf(AttributeKey.RELATIONAL_OPERATOR.getDefault()), null);
    documentation.setPCDataDefault("", String.valueOf(AttributeKey.VALUE.getDefault()));
  }
}
