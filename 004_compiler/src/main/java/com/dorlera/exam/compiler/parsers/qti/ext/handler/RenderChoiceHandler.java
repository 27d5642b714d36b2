/*
 * Turns render_choice into a MULTIPLE_CHOICE_ITEM built from the response type node that is
 * current when it opens. Open copies that node's multiple-response flag and response type, plus
 * its local required flag when present, onto a new node named by its ident. It removes the
 * required flag and ident from the source node, and copies the element's attributes with
 * choice_align renamed. The new node is then appended to the enclosing ITEM's ITEMS array. Close
 * only checks its arguments. A separate accessibility check rejects hidden choice buttons.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.exam.compiler.treevalidation.AccessibilityCheck;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Extension handler to read render_choice qti item
 * 
 */
final class RenderChoiceHandler extends BaseQTIHandler {

	/**
	 * Constructor
	 */
	RenderChoiceHandler() {
		// Bound to render_choice, producing MULTIPLE_CHOICE_ITEM nodes.
		super(NodeType.MULTIPLE_CHOICE_ITEM, QTIElement.RENDER_CHOICE.toString());
	}

	@Override
	public void close(Element element, QTIParserContext context, Logger log) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", log);
	}

	@Override
	public void open(Element element, QTIParserContext context, Logger log) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", log);
		// Every value is read from the response type node before the choice node is made, because
		// the later calls without a node argument act on the new node.
		ContentNode responseTypeNode = context.getCurrentContentNode();
		Boolean isMultipleChoice = (Boolean)responseTypeNode.getAttribute(AttributeKey.IS_MULTIPLE_RESPONSE);
		String responseType = (String)responseTypeNode.getAttribute(AttributeKey.RESPONSE_TYPE);
		String ident = (String)responseTypeNode.getAttribute(ResponseTypeHandler.IDENT);
		// Only a local required flag counts; getLocalAttribute is used rather than getAttribute.
		Boolean isRequired = (Boolean)responseTypeNode.getLocalAttribute(AttributeKey.RESPONSE_REQUIRED);
		// The choice item takes its name from the response ident.
		ContentNode renderChoice = context.makeContentNode(NodeType.MULTIPLE_CHOICE_ITEM, ident);
		//remove this attribute as it is no longer needed
		responseTypeNode.removeAttribute(AttributeKey.RESPONSE_REQUIRED);
		//remove attribute as it is no longer needed
		responseTypeNode.removeAttribute(ResponseTypeHandler.IDENT);
		context.setAttribute(renderChoice, AttributeKey.IS_MULTIPLE_RESPONSE, isMultipleChoice);
		context.setAttribute(renderChoice, AttributeKey.RESPONSE_TYPE, responseType);
		// The required flag is copied only when the response node had one locally.
		if (isRequired != null) {
			context.setAttribute(renderChoice, AttributeKey.RESPONSE_REQUIRED, isRequired);
		}
		// make attribute
		//rename choice_align to 'WEIGHT_DISTRIBUTION' on the multiple_choice_item
		Map<String, String> attributes = element.getAttributes();
		// choice_align is moved to the WEIGHT_DISTRIBUTION key in the same map before the
		// attributes are applied.
		ElementUtil.renameKey("choice_align", AttributeKey.WEIGHT_DISTRIBUTION, attributes);
		context.setAttributes(attributes);
		// The choice item is added to the nearest enclosing ITEM, not to the response type node.
		ContentNode item = context.getPreviousContentNode(NodeType.ITEM);
		context.addToAttributeArray(item, AttributeKey.ITEMS, renderChoice);
	}

	@Override
	protected void updateDocumentation(QTIDocumentation documentation) {

	}

	/**
	 * Making sure that show_choice_button attribute is not false, for Accessibility
	 */
	@AccessibilityCheck(check = AccessibilityCheck.Check.CHOICE_BUTTON)
	public void checkShowChoiceButtonAttribute(Element element, Logger log) {
		// An absent attribute passes; Boolean.valueOf is true only for "true" in any case, so
		// "false", "no" or "0" all log an error.
		final String showChoiceButtonStr = element.getAttributeValue("show_choice_button");
		if (showChoiceButtonStr != null && !Boolean.valueOf(showChoiceButtonStr)) {
			log.error("You cannot hide radio buttons or check boxes.");
		}
	}
}
