/*
 * Adds a scored filter condition to the current content node as soon as the element opens. open
 * builds a standalone OUTCOMES_SCORED node that carries the element's attributes and appends it to
 * the current node's FILTER_CONDITIONS. close only checks its arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class OutcomesScoredHandler extends BaseQTIHandler
{
    OutcomesScoredHandler()
    {
        super(NodeType.OUTCOMES_SCORED, VUEElement.OUTCOMES_SCORED.toString());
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


        // The node is constructed directly, not through the context, so the enclosing node remains
        // current and receives it.
        ContentNode contentNode = new ContentNode(NodeType.OUTCOMES_SCORED, null);
        context.setAttributes(contentNode, element.getAttributes());

        ContentNode parent = context.getCurrentContentNode();
        // Appending keeps earlier conditions, so an item state element and a scored element under
        // one node give two entries.
        context.addToAttributeArray(parent, AttributeKey.FILTER_CONDITIONS, contentNode);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation)
    {
    }
}
