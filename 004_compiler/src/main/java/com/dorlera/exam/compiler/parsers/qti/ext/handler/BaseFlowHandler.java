package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.strategy.BaseFlowHandlerParentSearch;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Abstract generic class for handling block and flow ext elements.
 */
abstract class BaseFlowHandler extends BaseQTIHandler {

	/**
	 * Attribute names and values shared with the concrete flow handlers.
	 */
	static final String FLOW_ORIENTATION = "flow_orientation";
	static final String HORIZONTAL_ORIENTATION = "horizontal";
	static final String ORIENTATION = "orientation";
	static final String VERTICAL_ORIENTATION = "vertical";

	/**
	 * Adds the most recently created content node by this handler to its parent node.
	 * 
	 * @param context
	 *            Container for any operational data needed for parsers or handlers.
	 * @throws IllegalArgumentException
	 *             if context is {@code null}.
	 */
	static void addCurrentBlockNodeToParent(final QTIParserContext context) {
		Validator.notNull("context", context);

		final ContentNode child = context.getCurrentContentNode();

		// If the search finds no parent, the block is silently left unattached.
		final ContentNode parent = (ContentNode) context.performSearch(new BaseFlowHandlerParentSearch(child));

		if (parent != null) {
			context.addChild(parent, child);
		}
	}

	/**
	 * Protected Constructor for Child Classes.
	 * 
	 * @param elements
	 *            Qualified Names of elements to handle.
	 * @throws IllegalArgumentException
	 *             if any element in {@code elements} is {@code null}.
	 */
	protected BaseFlowHandler(final String... elements) {
		super(NodeType.BLOCK, elements);
	}

	@Override
	public void close(final Element element, final QTIParserContext context, final Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		final ContentNode contentNode = context.getCurrentContentNode();
		// Removed before performClose, so subclass close logic never sees FIRST_LINE_INDENT on the
		// block.
		contentNode.removeAttribute(AttributeKey.FIRST_LINE_INDENT);
		performClose(element, context, logger);
	}

	/**
	 * Checks for orientation attribute.
	 * 
	 * @param orientation
	 *            {@code String} associated to the orientation attribute.
	 */
	private static void isValidOrientation(final String orientation, final Logger logger) {
		// A missing orientation is accepted, and its documented default is vertical. Any other
		// value only logs an error, and the open carries on. The match ignores case, so
		// "Horizontal" passes.
		Validator.notNull("logger", logger);

		// Validate the orientation value for either Horizontal, or Vertical
		if (orientation != null) {
			if (!HORIZONTAL_ORIENTATION.equalsIgnoreCase(orientation)
					&& !VERTICAL_ORIENTATION.equalsIgnoreCase(orientation)) {
				logger
						.error("Value supplied to attribute 'orientation' must be one of 'horizontal' or 'vertical'");
			}
		}
	}

	@Override
	public void open(final Element element, final QTIParserContext context, final Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		// The renames below change this map in place before it is written to the new block.
		final Map<String, String> attributes = element.getAttributes();

		// Create a new Block content node
		context.makeContentNode(NodeType.BLOCK);

		// Checked on the raw value, before the subclass rewrites the orientation attributes.
		isValidOrientation(attributes.get(ORIENTATION), logger);

		resolveOrientationAttribute(attributes);

		// Populate halign attribute of the Block.
		final String anchorString = attributes.get("halign");

		// Middle and center are not kept as anchors; both become "top", as the documentation entry
		// for halign states.
		if ("middle".equalsIgnoreCase(anchorString) || "center".equalsIgnoreCase(anchorString)) {
			attributes.put("halign", "top");
		}

		ElementUtil.renameKey("halign", AttributeKey.ANCHOR, attributes);

		final String widthString = attributes.get("width");

		if (!StringUtil.isEmpty(widthString)) {
			// Only percentage widths become WEIGHT. For example, "50%" is moved to WEIGHT, while
			// "200" stays under "width".
			if (widthString.endsWith("%")) {
				ElementUtil.renameKey("width", AttributeKey.WEIGHT, attributes);
			}
		}

		ElementUtil.renameKey("class", AttributeKey.CLASSES.toString(), attributes);
		ElementUtil.renameKey("ident", AttributeKey.BLOCK_IDENT, attributes);

		// The block ident is read after the rename. It is null when the element had no ident.
		context.registerIdentity(attributes.get(AttributeKey.BLOCK_IDENT.toString()));

		// Write the attributes to the current node.
		context.setAttributes(attributes);
		// Runs last, so subclasses see the fully attributed block.
		performOpen(element, context, logger);
	}

	/**
	 * Performs specific close activities.
	 * 
	 * @param element
	 *            Xml element containing details for Qti block element.
	 * @param context
	 *            Context containing operational data for qti parsing.
	 * @param logger
	 *            Logger instance.
	 * @throws IllegalArgumentException
	 *             if any argument is {@code null}.
	 */
	protected abstract void performClose(Element element, QTIParserContext context, Logger logger);

	/**
	 * Performs specific open activities.
	 * 
	 * @param element
	 *            Xml element containing details for Qti block element.
	 * @param context
	 *            Context containing operational data for qti parsing.
	 * @param logger
	 *            Logger instance.
	 * @throws IllegalArgumentException
	 *             if any argument is {@code null}.
	 */
	protected abstract void performOpen(Element element, QTIParserContext context, Logger logger);

	/**
	 * Resolve Orientation Attribute.
	 * 
	 * @param attributes
	 *            {@code Map<String, String>} object containing key-value pairs of attribute maps.
	 */
	protected abstract void resolveOrientationAttribute(Map<String, String> attributes);

	/*
	 * @see
	 * com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler#updateDocumentation(com.dorlera.exam.compiler.parsers
	 * .qti.QTIDocumentation)
	 */
	@Override
	protected void updateDocumentation(final QTIDocumentation documentation) {
		documentation.setDefault("class", String.valueOf(AttributeKey.CLASSES.getDefault()),
				null);
		documentation.setDefault("ident", "null", null);
		documentation.setDefault("halign", String.valueOf(AttributeKey.ANCHOR.getDefault()),
				"If middle or center defined, compiler transforms to top");
		documentation.setDefault(ORIENTATION, "vertical", null);
	}
}
