/*
 * Builds a confirmation-message node from the element's attributes, with message stored as TEXT.
 * On close, the node is appended to the EXIT_CONFIRMATIONS array of the enclosing node. open must
 * run first, because close reads the new node back as the current content node and the enclosing
 * node as the previous one.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * XML Handler for a Confirmation Message
 *
 */
public class ConfirmationMessageHandler extends BaseQTIHandler {

	ConfirmationMessageHandler() {
		super(NodeType.CONFIRMATION_MESSAGE, VUEElement.CONFIRMATION_MESSAGE.toString());
	}

	@Override
	public void close(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		ContentNode confirmationMessage = context.getCurrentContentNode();
		ContentNode sectionNode = context.getPreviousContentNode();

		// Several confirmation elements under one parent each add an entry, in the order they
		// close, rather than replacing one another.
		context.addToAttributeArray(sectionNode, AttributeKey.EXIT_CONFIRMATIONS, confirmationMessage);
	}

	@Override
	public void open(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

        // The node is made before the attributes are read, so the one-argument setAttributes is
        // only called once the node exists.
        context.makeContentNode(NodeType.CONFIRMATION_MESSAGE);

		Map<String, String> attributes = element.getAttributes();
        // Renaming message to TEXT must come before setAttributes; other attributes are copied
        // unchanged.
        ElementUtil.renameKey("message", AttributeKey.TEXT, attributes);
        context.setAttributes(attributes);
	}

    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        // The documented default for message is the default of TEXT, the key it is stored under.
        documentation.setDefault("message",
                String.valueOf(AttributeKey.TEXT.getDefault()), null);
    }
}
