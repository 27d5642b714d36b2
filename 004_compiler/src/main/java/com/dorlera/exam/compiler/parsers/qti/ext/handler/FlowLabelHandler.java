/*
 * Handles flow-label elements. On close, the current block node is handed to its parent through
 * the base class helper, and open only checks its arguments. The orientation hook defaults
 * flow_orientation to horizontal, unlike the vertical default of the flow and flow-mat handlers.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

public class FlowLabelHandler extends BaseFlowHandler
{
  FlowLabelHandler()
  {
    super(QTIElement.FLOW_LABEL.toString());
  }


  @Override
  protected void performClose(Element element, QTIParserContext context, Logger logger)
  {
    // Add the block to the parent
    addCurrentBlockNodeToParent(context);
  }

  @Override
  protected void performOpen(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
  }


  @Override
  protected void resolveOrientationAttribute(Map<String, String> attributes)
  {
    if (attributes == null)
    {
      throw new IllegalArgumentException("Null: attributes");
    }

    String orientation = attributes.remove("orientation");

    if (orientation == null)
    {
      // Example: a label with no orientation attribute gets flow_orientation=horizontal; any given
      // value is copied unchecked.
      attributes.put("flow_orientation", "horizontal");
    }
    else
    {
      attributes.put("flow_orientation", orientation);
    }
  }
}
