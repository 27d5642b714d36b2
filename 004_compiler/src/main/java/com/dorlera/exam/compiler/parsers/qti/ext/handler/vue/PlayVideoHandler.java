/*
 * Turns a play-video element into an unnamed PLAY_VIDEO node holding every attribute of the
 * element, and adds that node to the current content node's ACTIONS array when the element opens.
 * Closing the element only validates the arguments.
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

final class PlayVideoHandler extends BaseQTIHandler {

	PlayVideoHandler() {
		super(NodeType.PLAY_VIDEO, VUEElement.PLAY_VIDEO.toString());
	}

	@Override
	public void close(Element element, QTIParserContext context, Logger logger) {
		// Validation only; the video action was already recorded when the element opened.
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
	}

	@Override
	public void open(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
								
		// Not registered as the current node, so the parent that holds ACTIONS remains current.
		ContentNode contentNode = new ContentNode(NodeType.PLAY_VIDEO, null);
		context.setAttributes(contentNode, element.getAttributes());
		
		// Child actions are kept in an array
		context.addToAttributeArray(AttributeKey.ACTIONS, contentNode);
	}

	@Override
	protected void updateDocumentation(QTIDocumentation documentation) {
	}

}
