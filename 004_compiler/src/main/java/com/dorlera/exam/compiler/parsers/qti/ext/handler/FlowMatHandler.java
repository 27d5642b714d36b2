/*
 * Handles flow-mat elements on close. When the parent is a response label, the node goes into that
 * label's FLOW_MAT_BLOCKS array; any other parent receives it through the base class add-to-parent
 * helper. Open only checks its arguments, and the orientation hook defaults flow_orientation to
 * vertical.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.ContentNode;

final class FlowMatHandler extends BaseFlowHandler
{
  FlowMatHandler()
  {
    super(QTIElement.FLOW_MAT.toString());
  }


  @Override
  public void performClose(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    ContentNode parent = context.getPreviousContentNode();

    // Response-label parents collect flow-mat nodes in the array named by ResponseLabelHandler,
    // not through the general helper, so the two paths must stay separate.
    if (parent.getType() == ResponseLabelHandler.NODE_TYPE)
    {
      ContentNode child = context.getCurrentContentNode();
      context.addToAttributeArray(parent, ResponseLabelHandler.FLOW_MAT_BLOCKS, child);
    }
    else
    {
      addCurrentBlockNodeToParent(context);
    }
  }

  @Override
  public void performOpen(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);

    // Context and logger are checked by hand and throw IllegalArgumentException with a "Null:"
    // message, rather than going through Validator.
    if (context == null)
    {
      throw new IllegalArgumentException("Null: context");
    }

    if (logger == null)
    {
      throw new IllegalArgumentException("Null: logger");
    }
  }

  @Override
  protected void resolveOrientationAttribute(Map<String, String> attributes)
  {
    if (attributes == null)
    {
      throw new IllegalArgumentException("Null: attributes");
    }

    // The plain orientation key is removed, so only flow_orientation remains; for example, no
    // attribute gives vertical.
    String orientation = attributes.remove("orientation");

    if (orientation == null)
    {
      attributes.put("flow_orientation", "vertical");
    }
    else
    {
      attributes.put("flow_orientation", orientation);
    }
  }
}
