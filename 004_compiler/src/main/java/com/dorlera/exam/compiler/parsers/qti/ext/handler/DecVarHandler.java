/*
 * Turns a variable-declaration element into a VARIABLE node and adds it to an attribute array
 * whose key is chosen at construction. In one mode the node is built standalone and appended to
 * the context's current node; in the other it is made through the context and appended to the node
 * before it. Everything happens on open: attributes are copied with respident renamed to the
 * response-name key. Close only checks its arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTICommentEnum;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class DecVarHandler extends BaseQTIHandler
{
  /**
   * When true, the node is built with new, so the owner is the current node; when false, the
   * context makes the node, so the owner is the previous node.
   */
  private final boolean addToCurrent;
  /**
   * Not null-checked here, so a null key reaches addToAttributeArray unchanged.
   */
  private final AttributeKey key;


  DecVarHandler(final AttributeKey key, final boolean addToCurrent)
  {
    super(NodeType.VARIABLE, QTIElement.DECVAR.toString());

    this.key = key;
    this.addToCurrent = addToCurrent;
  }


  @Override
  public void close(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
  }


  @Override
  public void open(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    ContentNode newVariable = addToCurrent ? new ContentNode(NodeType.VARIABLE, null) : context.makeContentNode(NodeType.VARIABLE, null);
    Map<String, String> attributes = element.getAttributes();

    ElementUtil.renameKey("respident", AttributeKey.RESPONSE_NAME, attributes);
    context.setAttributes(newVariable, attributes);

    if (addToCurrent)
    {
      context.addToAttributeArray(key, newVariable);
    }
    else
    {
      // The variable made by the context is now current, so its owner is found one step back.
      context.addToAttributeArray(context.getPreviousContentNode(), key, newVariable);
    }
  }

  @Override
  protected void updateDocumentation(QTIDocumentation documentation)
  {
    // The cast selects the String.valueOf(Object) overload, so a null default is written as the
    // text "null"; the DTD_INVALID comment is attached to the documented attribute.
    documentation.setDefault("respident", String.valueOf((Object) AttributeKey.RESPONSE_NAME.getDefault()), QTICommentEnum.DTD_INVALID.getComment());
  }
}
