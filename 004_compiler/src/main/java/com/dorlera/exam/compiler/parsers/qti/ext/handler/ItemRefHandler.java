package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import vue.exam.core.content.NodeType;

/**
 * The <code>ItemRefHandler</code> parses itemref elements.
 */
final class ItemRefHandler extends BaseQTIHandler {

	/**
	 * Constructor
	 */
	ItemRefHandler() {
		// No node type is given because itemref creates no node of its own. It only adds a
		// reference to the current node.
		super(QTIElement.ITEM_REFERENCE.toString());
	}

	/**
	 * No effect.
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
		// Validates the arguments; close has no other effect.
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
	}

	/**
	 * References the item to the current test node.
	 *
	 * @param element -
	 *            the ending element.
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

		String linkrefid = (String) element.getAttributes().get("linkrefid");

		// create the reference
		if (StringUtil.isEmpty(linkrefid)) {
			logger.error("itemref attribute must contain the name of an item");
		} else { // create a references
			context.addReference(
				context.getCurrentContentNode(),
				NodeType.ITEM, // node type
				linkrefid); // reference name
		}
	}

	@Override
	protected void updateDocumentation(
			QTIDocumentation documentation) {
	}
}
