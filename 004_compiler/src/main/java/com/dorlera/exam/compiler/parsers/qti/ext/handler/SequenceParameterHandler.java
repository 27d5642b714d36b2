/*
 * Copies one named ordering parameter from a sequence_parameter element into the current node's
 * ORDER_PARAMETERS node. All work happens in close, where the element's character data is read.
 * The pname attribute gives the attribute name and the text gives its value. For example,
 * pname="paramname" with text param-value sets paramname to param-value. open only validates its
 * arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * Handles a sequence_parameter element.
 * <p>
 * Examples:
 * <p>
 * $pre
 * &lt;sequence_parameter pname="paramname"&gt;param-value&lt;/sequence_parameter&gt;
 * </p>
 *
 *
 */
final class SequenceParameterHandler extends BaseQTIHandler {
  SequenceParameterHandler() {
    super(QTIElement.SEQUENCE_PARAMETER.toString());
  }

  @Override
  protected void updateDocumentation(final QTIDocumentation documentation) {
    // Documents the literal string "null" as this element's default.
    documentation.setDefault("pearsonvue:sequence_parameter", "null", null);
  }

  @Override
  public void close(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    final ContentNode currentContentNode = context.getCurrentContentNode();
    // Expects the current node to be the SELECTION node that selection_ordering's open gave an
    // ORDER_PARAMETERS node.
    final ContentNode orderParameters = (ContentNode) currentContentNode
        .getAttribute(AttributeKey.ORDER_PARAMETERS);
    if (orderParameters == null) {
      // Reached when no enclosing node supplies order parameters. Nothing is set.
      logger.error("Invalid state: order_parameters are null.");
    } else {
      final String pName = element.getAttributes().get("pname");
      final String pcData = element.getPCData();
      // pname is checked first, so the empty-data message can name the parameter.
      if (StringUtil.isEmpty(pName)) {
        logger.error("pname attribute is not specified or has an empty value");
      } else if (StringUtil.isEmpty(pcData)) {
        logger.error(element.getQualifiedName()
            + " element contains no data, unable to set the '" + pName
            + "' attribute.");
      } else {
        // Any attribute set here makes the parameter node non-empty, so SelectionOrderingHandler's
        // close keeps it.
        context.setAttribute(orderParameters, pName, pcData);
      }
    }
  }

  @Override
  public void open(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
  }
}
