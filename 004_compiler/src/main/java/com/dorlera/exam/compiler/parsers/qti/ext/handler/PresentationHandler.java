/*
 * Turns a presentation element into a PAGE node attached to the enclosing item. Open makes a
 * uniquely named PAGE and hangs an unnamed BLOCK on its PAGE_LAYOUT, copying the element's
 * attributes onto that block. Close strips font attributes from the page and sets it as the PAGE
 * attribute of the previous node.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Extension Handler to read presentation qti item
 * 
 */
final class PresentationHandler extends BaseQTIHandler {

	/**
	 * Constructor
	 */
	PresentationHandler() {
		// Bound to the presentation element, producing PAGE nodes.
		super(NodeType.PAGE, QTIElement.PRESENTATION.toString());
	}

	@Override
	public void close(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		ContentNode presentation = context.getCurrentContentNode();
		// The page keeps no font face, size or style; the three keys are removed whether or not
		// they were set.
		presentation.removeAttribute(AttributeKey.FONT_FACE);
		presentation.removeAttribute(AttributeKey.FONT_SIZE);
		presentation.removeAttribute(AttributeKey.FONT_STYLE);
		// At close the previous node is the item that owns this presentation.
		ContentNode item = context.getPreviousContentNode();
		context.setAttribute(item, AttributeKey.PAGE, presentation);
	}

	@Override
	public void open(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		Map<String, String> attributes = element.getAttributes();
		ContentNode display = context.makeContentNode(NodeType.PAGE, context.createUniqueNodeName());
		// The element's attributes go onto this layout block, not onto the page itself.
		ContentNode presentationBlock = new ContentNode(NodeType.BLOCK, null);
		context.setAttribute(display, AttributeKey.PAGE_LAYOUT, presentationBlock);
		context.setAttributes(presentationBlock, attributes);
	}

	@Override
	protected void updateDocumentation(QTIDocumentation documentation) {

	}
}
