/*
 * Handles the and, not and or object-selector elements with one class. On open, it maps the
 * element's qualified name to a selector node type and makes that node through the context. On
 * close, it appends the current node to the FILTER_CONDITIONS array of the previous node. Nested
 * selectors therefore form a tree, with each child joining the array of the node opened before it.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class FilterConditionsHandler extends BaseQTIHandler
{
  FilterConditionsHandler()
  {
    super(QTIElement.AND_OBJECTS.toString(), QTIElement.NOT_OBJECTS.toString(), QTIElement.OR_OBJECTS.toString());
  }


  @Override
  public void close(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    ContentNode contentNode = context.getCurrentContentNode();
    ContentNode parent = context.getPreviousContentNode();
    context.addToAttributeArray(parent, AttributeKey.FILTER_CONDITIONS, contentNode);
  }

  @Override
  public void open(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    try
    {
      // The qualified name decides the node type, so all three elements share this one path.
      NodeType nodeType = NodeType.selectorFromString(element.getQualifiedName());
      context.makeContentNode(nodeType);
    }
    catch (NoSuchElementException ex)
    {
      // An unrecognised name is logged, and parsing continues without making a node for this
      // element.
      logger.error(ex);
    }
  }

  @Override
  protected void updateDocumentation(QTIDocumentation documentation)
  {
    // Records the node type derived from the documented element name, using the same mapping that
    // open uses.
    documentation.addNodeType(NodeType.selectorFromString(documentation.getElementName()));
  }
}
