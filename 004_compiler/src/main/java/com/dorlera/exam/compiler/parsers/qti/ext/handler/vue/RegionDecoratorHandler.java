/*
 * Builds a REGION_DECORATOR node and attaches it to a hot area component. The element name comes
 * from the constructor, so separate instances can map different tags to the same node type. open
 * makes a node with a generated name and copies the element's attributes onto it unchanged. close
 * appends the current node to the REGION_DECORATORS array of the HOT_AREA_COMPONENT node the
 * context returns.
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

public class RegionDecoratorHandler extends BaseQTIHandler {

    public RegionDecoratorHandler(String elementName) {
        super(NodeType.REGION_DECORATOR, elementName);
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        ContentNode hotAreaNode = context.getPreviousContentNode(NodeType.HOT_AREA_COMPONENT);
        context.addToAttributeArray(hotAreaNode, AttributeKey.REGION_DECORATORS,
                context.getCurrentContentNode());
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The node name comes from createUniqueNodeName and is never read from the element.
        context.makeContentNode(NodeType.REGION_DECORATOR, context.createUniqueNodeName());
        context.setAttributes(element.getAttributes());
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        // Only the node type is documented; no conditions or defaults are recorded.
        documentation.addNodeType(NodeType.REGION_DECORATOR);
    }
}
