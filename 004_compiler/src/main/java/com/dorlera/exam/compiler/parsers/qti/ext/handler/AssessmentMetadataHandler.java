/*
 * Gathers assessment metadata: open makes a new metadata node current, and close reads that node's
 * child metadata and attaches each entry to the content node before it, which is treated as the
 * assessment. Each entry is both registered as a metadata reference on the assessment and appended
 * to its assessment metadata attribute array.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.MetadataContentKeyReference;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.AcceptEverythingValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Collects the child metadata of the assessment metadata element and attaches it to the assessment node.
 */
final class AssessmentMetadataHandler extends BaseQTIHandler {

	/**
	 * Registered once when the class loads, with a validator that accepts any content.
	 */
	private static final NodeType NODE_TYPE = NodeType.addNodeType("assessment_metadata", "Assessment Metadata",
			new AcceptEverythingValidator());

	/**
	 * Default Constructor.
	 */
	AssessmentMetadataHandler() {
		super(QTIElement.QTI_METADATA.toString());
	}

	@Override
	public void close(final Element element, final QTIParserContext context, final Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		// Relies on open having made the metadata node current, so the assessment is the node just
		// before it.
		final ContentNode assessment = context.getPreviousContentNode();

		final ContentNode[] childMetadata = (ContentNode[]) context.getCurrentContentNode().getAttribute(
				AttributeKey.CHILD_METADATA);

		// A null or empty array leaves the assessment unchanged.
		if ((childMetadata != null) && (childMetadata.length > 0)) {

			for (final ContentNode metaData : childMetadata) {
				// The assessment name fills both of the first two reference arguments.
				context.addReference(new MetadataContentKeyReference(assessment.getName(), assessment.getName(), metaData
						.getName(), AttributeKey.ASSESSMENT_METADATA), assessment);

				context.addToAttributeArray(assessment, AttributeKey.ASSESSMENT_METADATA, metaData);
			}
		}
	}

	@Override
	public void open(final Element element, final QTIParserContext context, final Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		// This node stays current until close, which reads its child metadata.
		context.makeContentNode(NODE_TYPE);
	}

	@Override
	protected void updateDocumentation(final QTIDocumentation documentation) {
	}
}
