/*
 * Turns an experimental-content element whose name attribute is "interval" into its own content
 * node and attaches that node to the enclosing node. open creates the node and copies the
 * element's other attributes onto it. close reads the current and previous nodes from the context
 * and stores the first under the experimental-content key of the second. close depends on the
 * context's current and previous nodes, so open must have run for the same element first.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class IntervalExperimentalContentHandler extends BaseQTIHandler {

    IntervalExperimentalContentHandler() {
        super(NodeType.EXPERIMENTAL_CONTENT_INTERVAL, VUEElement.EXPERIMENTAL_CONTENT.toString());
    }

    @Override
    public boolean canHandle(Element element) {
        // A matching element name alone is not enough: the name attribute must also equal
        // "interval", ignoring case. So "INTERVAL" matches, while a missing name attribute does
        // not.
        return super.canHandle(element) && "interval".equalsIgnoreCase(element.getAttributeValue("name"));
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        ContentNode experimentalContent = context.getCurrentContentNode();
        ContentNode parentNode = context.getPreviousContentNode();

        // With no previous node there is nowhere to attach the new node, so the problem is only
        // logged and the node stays unattached.
        if( parentNode == null ) {
            logger.error("Illegal State, parent content node is  null");
        } else {
            context.setAttribute(parentNode, AttributeKey.EXPERIMENTAL_CONTENT, experimentalContent);
        }
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The node gets a generated unique name, not one taken from the element.
        context.makeContentNode(NodeType.EXPERIMENTAL_CONTENT_INTERVAL, context.createUniqueNodeName());

        Map<String, String> attributes = element.getAttributes();
        // The name attribute only serves to select this handler, so it is removed before the
        // remaining attributes are applied to the node.
        attributes.remove("name");

        context.setAttributes(attributes);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        // Documents that this handler only applies under the name=interval condition.
        documentation.addCondition("name=interval");
        documentation.setDefault("name", "null", null);
    }
}
