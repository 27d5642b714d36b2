/*
 * Builds a RAPID_RESPONSE_CHEATING_ALGORITHM node from a rapid response element and appends it to
 * the CHEATING_ALGORITHMS array of the context's previous content node. open copies every element
 * attribute onto the node without renaming any of them. close pairs the context's current node
 * with the node before it. The constructor is package-private, so instances can be created only
 * within this package.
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

public class RapidResponseHandler extends BaseQTIHandler {
    
    RapidResponseHandler() {
        super(NodeType.RAPID_RESPONSE_CHEATING_ALGORITHM, VUEElement.RAPID_RESPONSE.toString());
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The owner is whatever node precedes the current one, with no type check, so this element
        // has to sit directly under the node that should own the cheating algorithms.
        ContentNode videoItemNode = context.getPreviousContentNode();
        context.addToAttributeArray(videoItemNode, AttributeKey.CHEATING_ALGORITHMS, context.getCurrentContentNode());
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        context.makeContentNode(NodeType.RAPID_RESPONSE_CHEATING_ALGORITHM);
        Map<String, String> attribs = element.getAttributes();
        context.setAttributes(attribs);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation qtiDocumentation) {}
}
