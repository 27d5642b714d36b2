/*
 * Adds an item state filter condition to the current content node. All the work happens in close,
 * which reads the element's trimmed PCData. A standalone OUTCOMES_ITEMSTATE node gets the
 * element's attributes and that text as ITEM_STATE. It is then appended to the current node's
 * FILTER_CONDITIONS, the same array the scored outcomes handler fills.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class OutcomesItemStateHandler extends BaseQTIHandler
{
    OutcomesItemStateHandler()
    {
        super(NodeType.OUTCOMES_ITEMSTATE, VUEElement.OUTCOMES_ITEM_STATE.toString());
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The node is built with new rather than through the context, so it never becomes the
        // current node, and the enclosing node stays current below.
        ContentNode contentNode = new ContentNode(NodeType.OUTCOMES_ITEMSTATE, null);
        context.setAttributes(contentNode, element.getAttributes());

        String state = element.getPCData().trim();
        // Whitespace-only text such as "  " trims to empty and is logged as an error. The node is
        // still appended, but without ITEM_STATE.
        if (StringUtil.isEmpty(state))
        {
            logger.error(element.getQualifiedName() + " is empty");
        }
        else
        {
            context.setAttribute(contentNode, AttributeKey.ITEM_STATE, state);
        }

        ContentNode parent = context.getCurrentContentNode();
        context.addToAttributeArray(parent, AttributeKey.FILTER_CONDITIONS, contentNode);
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
    }
}
