package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTICommentEnum;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Restructures Assessment Node to include Selection.
 */
final class AssessmentHandler extends BaseQTIHandler {

	/**
	 * Default Constructor.
	 */
	AssessmentHandler() {
		// Every assessment node this handler creates is of type ASSESSMENT, and it handles only
		// the assessment element.
		super(NodeType.ASSESSMENT, QTIElement.ASSESSMENT.toString());
	}

	@Override
	public void close(final Element element, final QTIParserContext context, final Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		// Ensure only one selection for assessment
		if (context.getCurrentContentNode().getAttribute(AttributeKey.SELECTION) == null) {
			// Ensure selection is present. This will allow selection to get foreign keys for later processing by
			// selection profiles. If we have already removed the selection do nothing
			context.setAttribute(AttributeKey.SELECTION, new ContentNode(NodeType.SELECTION, null));
		}

		// The selection is settled before the write, so the written assessment always carries a
		// SELECTION attribute. When it was missing, an empty SELECTION node with a null name is
		// added.
		context.writeCurrentContentNode();
	}

	@Override
	public void open(final Element element, final QTIParserContext context, final Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		final String ident = ElementUtil.getIdentValue(element, context, logger);
		final ContentNode assessment = context.makeContentNode(NodeType.ASSESSMENT, ident);

		// add all attributes direct from qti to assessment
		final Map<String, String> attributes = new HashMap<String, String>(element.getAttributes());
		// The ident already names the node made above, so it is dropped from the copy. The removal
		// acts on the new HashMap, not on the element's own map.
		attributes.remove("ident");
		context.setAttributes(assessment, attributes);
	}

	@Override
	protected void updateDocumentation(final QTIDocumentation documentation) {
		// Documents "null" as the default ident, which is the value used when the element has no
		// ident.
		documentation.setDefault("ident", "null", null);
		documentation.addComment("xml:lang", QTICommentEnum.DTD_VALID_COMPILER_INVALID.getComment());
	}
}
