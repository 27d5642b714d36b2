/*
 * Turns a pattern response element into a cheating algorithm node on the enclosing node. open
 * makes a PATTERN_RESPONSE_CHEATING_ALGORITHM node and copies the element's attributes unchanged.
 * close appends the current node to the previous node's CHEATING_ALGORITHMS array, which the max
 * response handler also appends to.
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

public class PatternResponseHandler extends BaseQTIHandler {
    PatternResponseHandler() {
        super(NodeType.PATTERN_RESPONSE_CHEATING_ALGORITHM, VUEElement.PATTERN_RESPONSE.toString());
    }


    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        ContentNode videoItemNode = context.getPreviousContentNode();
        // Appending keeps any algorithm already on the enclosing node. For example, a max response
        // followed by a pattern response leaves two entries, in that order.
        context.addToAttributeArray(videoItemNode, AttributeKey.CHEATING_ALGORITHMS, context.getCurrentContentNode());

    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        context.makeContentNode(NodeType.PATTERN_RESPONSE_CHEATING_ALGORITHM);

        Map<String, String> attribs = element.getAttributes();
        context.setAttributes(attribs);

    }

    /**
     * Nothing is added to the generated documentation for this element.
     */
    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
    }

}
