package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * The <code>ItemStateHandler</code> specifies item operator state (e.g.,
 * operator and value).
 */
final class ItemStateHandler extends BaseQTIHandler {

	/**
	 * Constructor
	 *
	 * @param element -
	 *            the element that is handled by this item state target.
	 */
	ItemStateHandler(
			String element) {
		// The element name is passed in, so one handler class serves several item state tags.
		super(NodeType.ITEM_STATE_OPERATOR, element);
	}

	/**
	 * Closes the item state and adds its operator to the current node.
	 *
	 * @param element -
	 *            the ending element.
	 * @param context -
	 *            the parsing context.
	 * @param logger -
	 *            for any errors or warning.
	 */
	@Override
	public void close(
			Element element,
			QTIParserContext context,
			Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		// The operator node is built standalone. It is attached only through the OPERATORS array
		// of the current node.
		ContentNode operatorNode = new ContentNode(NodeType.ITEM_STATE_OPERATOR, null);

		Map<String, String> attributes = element.getAttributes();
		// The renamed key stores the operator under RELATIONAL_OPERATOR.
		ElementUtil.renameKey("operator",
			AttributeKey.RELATIONAL_OPERATOR,
			attributes);

		// add the attributes
		context.setAttributes(operatorNode, attributes);

		// add the value as an attribute
		String pcData = element.getPCData();
		// Without PCData no VALUE attribute is set. The PCData default is documented in
		// updateDocumentation.
		if (pcData != null) {
			context.setAttribute(
				operatorNode,
				AttributeKey.VALUE,
				pcData.trim().toUpperCase()); // convert T or F to uppercase
		}

		// add the operator to the tag
		context.addToAttributeArray(
			context.getCurrentContentNode(),
			AttributeKey.OPERATORS,
			operatorNode);
	}

	/**
	 * Starts the item state; no effect.
	 *
	 * @param element
	 *            - a reference to the previous element reference.
	 * @param context -
	 *            the parsing context.
	 * @param logger -
	 *            for any errors or warning.
	 */
	@Override
	public void open(
			Element element,
			QTIParserContext context,
			Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
	}

	@Override
	protected void updateDocumentation(
			QTIDocumentation documentation) {
		// String.valueOf renders a null default as "null" rather than throwing.
		documentation.setDefault("operator", String.valueOf(AttributeKey.RELATIONAL_OPERATOR.getDefault()), null);
		documentation.setPCDataDefault("", String.valueOf(AttributeKey.VALUE.getDefault()));
	}
}
