package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * The <code>ItemHandler</code> parses item elements.
 */
final class ItemHandler extends BaseQTIHandler {

	private static final String MASTER_GUID = "master_guid";
	private static final String REVISION_GUID = "revision_guid";

	/**
	 * Constructor
	 */
	ItemHandler() {
		super(NodeType.ITEM, QTIElement.ITEM.toString());
	}

	/**
	 * Closes the item.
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

		// write the item
		context.writeCurrentContentNode();

		// write a reference from the test if present
		ContentNode parent = context.getPreviousContentNode(); // may not exist
																// (i.e., item
																// at the
																// top-level)
		if (parent != null) { // add a test reference
			ContentNode item = context.getCurrentContentNode();
			// The parent refers to the item by name, not by node.
			context.addReference(parent, NodeType.ITEM, item.getName());
		}
	}

	/**
	 * Starts item.
	 *
	 * @param element -
	 *            a reference to the previous element reference.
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

		Map<String, String> attributes = element.getAttributes(); // attributes
																	// map

		// remove attributes
		attributes.remove("ident");
		// The GUIDs are removed from the map and passed to makeContentNode, so they are not set
		// again as generic attributes.
		String revisionGUID = attributes.remove(REVISION_GUID);
		String masterGUID = attributes.remove(MASTER_GUID);

		// get identifier and used to set the name of the content node
		String ident = ElementUtil.getIdentValue(element, context, logger);

		String label = attributes.remove("label"); // label is deprecated, so does not get added as attribute

		// create
		context.makeContentNode(NodeType.ITEM, ident, revisionGUID, masterGUID);

		// add title from label
		if (! StringUtil.isEmpty(label)) {
			// The warning is logged whenever label is present, even if a title is also given.
			logger.warning("The 'label' attribute on the item element has been deprecated. "
					+ "To provide a human readable identifier for an item please use the 'title' attribute.");
			String title = attributes.get("title"); // also check if a title was assigned
			// An explicit non-empty title always wins over label.
			if (StringUtil.isEmpty(title)) {
				context.setAttribute(AttributeKey.TITLE, label);
			}
		}

		// set the attributes
		context.setAttributes(attributes);
	}

	@Override
	protected void updateDocumentation(QTIDocumentation documentation) {
		documentation.setDefault("ident", "null", null);

		documentation.addComment("label", "Depricated by compiler. Use title.");
		documentation.addComment("title", "Defaults to value of label if title is null and label is not null.");
	}
}
