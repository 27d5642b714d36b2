/*
 * Attaches a flow element's node to its parent on close. A block parent takes it as a direct
 * child, and a page parent takes it as a child of its page-layout node. Any other parent type is
 * reported as an error and the node is left unattached. performOpen adds nothing, and the
 * orientation hook turns an orientation attribute into flow_orientation, defaulting to vertical.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

public final class FlowHandler extends BaseFlowHandler
{
  public FlowHandler()
  {
    super(QTIElement.FLOW.toString());
  }


  @Override
  protected void performClose(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    ContentNode flow   = context.getCurrentContentNode();
    ContentNode parent = context.getPreviousContentNode();

    if (NodeType.BLOCK.equals(parent.getType()))
    {
      context.addChild(parent, flow);
    }
    else if (NodeType.PAGE.equals(parent.getType()))
    {
      // The cast expects a page to carry its layout as a ContentNode; a missing layout passes null
      // to addChild.
      ContentNode pageLayout = (ContentNode) parent.getAttribute(AttributeKey.PAGE_LAYOUT);

      context.addChild(pageLayout, flow);
    }
    else
    {
      // Example message: the parent type followed by "is not a valid parent for" and the flow
      // type.
      logger.error(parent.getType() + " is not a valid parent for " + flow.getType());
    }
  }


  @Override
  public void performOpen(Element element, QTIParserContext context, Logger logger)
  {
    // intentionally empty
  }


  @Override
  protected void resolveOrientationAttribute(Map<String, String> attributes)
  {
    if (attributes == null)
    {
      throw new IllegalArgumentException("Null: attributes");
    }

    // Uses remove rather than get, so the plain orientation key does not remain beside
    // flow_orientation; the map is changed in place.
    String orientation = attributes.remove("orientation");

    if (orientation == null)
    {
      // Example: no orientation gives flow_orientation=vertical, and orientation=horizontal is
      // passed through as given, unchecked.
      attributes.put("flow_orientation", "vertical");
    }
    else
    {
      attributes.put("flow_orientation", orientation);
    }
  }
}
