/*
 * Builds a message action node from a message action element. open makes the node and copies all
 * of the element's attributes unchanged. close appends the current node to the previous content
 * node's DURATION_ACTIONS array. Nothing is written to the generated documentation.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.NodeType;

class MessageEventHandler extends BaseQTIHandler
{

    MessageEventHandler()
    {
        // The superclass receives both the MESSAGE_ACTION node type and the element name.
        super(NodeType.MESSAGE_ACTION, VUEElement.MESSAGE_ACTION.toString());
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // the message action node is added to the parent's duration actions
        context.addToAttributeArray(context.getPreviousContentNode(), AttributeKey.DURATION_ACTIONS, context.getCurrentContentNode());
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The node must exist before close runs, because close reads it back as the current
        // content node.
        context.makeContentNode(NodeType.MESSAGE_ACTION);
        context.setAttributes(element.getAttributes());
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation)
    {

    }
}
