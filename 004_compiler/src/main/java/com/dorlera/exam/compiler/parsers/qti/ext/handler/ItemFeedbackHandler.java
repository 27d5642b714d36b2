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
 * The <code>ItemFeedbackHandler</code> parses itemfeedback elements.
 */
final class ItemFeedbackHandler extends BaseQTIHandler {

	/**
	 * The view attribute is dropped in open() and only documented.
	 */
	private static final String ITEM_FEEDBACK_VIEW_ATTRIBUTE = "view";

	/**
	 * Constructor
	 */
	ItemFeedbackHandler() {
		super(NodeType.ITEMFEEDBACK, QTIElement.ITEM_FEEDBACK.toString());
	}

	/**
	 * Closes feedback and sets the item feedback title as well as the item
	 * feedback as a solution feedback on the item.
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

		// This runs at close because the feedback materials are child nodes, added only after
		// open().
		setFeedbackTitle(element, context); // sets the item feedback title

		// store the item feedback as a solution feedback
		context.addToAttributeArray(
			context.getPreviousContentNode(),
			AttributeKey.SOLUTION_FEEDBACKS,
			context.getCurrentContentNode());
	}

	/**
	 * Starts feedback.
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

		// The node is named from ident. The ident and view attributes are then removed so they are
		// not stored again as generic attributes.
		context.makeContentNode(NodeType.ITEMFEEDBACK, ElementUtil.getIdentValue(element, context, logger));

		Map<String, String> attributes = element.getAttributes();

		// remove attributes
		attributes.remove("ident");
		attributes.remove(ITEM_FEEDBACK_VIEW_ATTRIBUTE);

		context.setAttributes(attributes);
	}

	/**
	 * Copies the title of the item feedback onto each of its feedback
	 * materials.
	 *
	 * @param element
	 *            - the item feedback element.
	 * @param context -
	 *            the parsing context.
	 */
	private static void setFeedbackTitle(
			Element element,
			QTIParserContext context) {
		String title = element.getAttributeValue(AttributeKey.TITLE.toString());

		// A missing or empty title leaves the materials' own titles untouched.
		if (StringUtil.isEmpty(title)) { // no title to copy
			return;
		}

		// get any feedback material
		ContentNode itemFeedback = context.getCurrentContentNode();
		ContentNode[] feedbackMaterials = (ContentNode[]) itemFeedback.getAttribute(AttributeKey.FEEDBACK_MATERIALS);
		if (feedbackMaterials == null || feedbackMaterials.length <= 0) {
			return; // no feedback to check
		}

		// set the title on each feedback material
		for (ContentNode feedbackMaterial : feedbackMaterials) {
			// Any title already on a material is overwritten by the feedback's title.
			context.setAttribute(feedbackMaterial, AttributeKey.TITLE, title);
		}
	}

	@Override
	protected void updateDocumentation(
			QTIDocumentation documentation) {
		documentation.setDefault("ident", "null", null);
		documentation.setDefault(ITEM_FEEDBACK_VIEW_ATTRIBUTE, "null", null);
	}
}
