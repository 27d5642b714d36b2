/*
 * Creates a lock-response node for its element and attaches it as a button action on the enclosing
 * node. open makes the node and applies all the element's attributes to it. close appends the
 * current node to the BUTTON_ACTIONS array of the previous node, so several actions under one
 * parent collect in a single array.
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

public class LockResponseHandler extends BaseQTIHandler {

    LockResponseHandler() {
        super(NodeType.LOCK_RESPONSE, VUEElement.LOCK_RESPONSE.toString());
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {}

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        ContentNode lockResponse = context.getCurrentContentNode();
        // The previous node is treated as the button; its type is not checked here.
        ContentNode matButton = context.getPreviousContentNode();
        context.addToAttributeArray(matButton, AttributeKey.BUTTON_ACTIONS, lockResponse);
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        context.makeContentNode(NodeType.LOCK_RESPONSE);
        Map<String, String> attributes = element.getAttributes();
        context.setAttributes(attributes);
    }
}
