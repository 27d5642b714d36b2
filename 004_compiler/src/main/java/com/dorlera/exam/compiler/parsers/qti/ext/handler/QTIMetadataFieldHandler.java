/*
 * Collects metadata fields. Open makes a uniquely named METADATA node. Close appends that node to
 * the CHILD_METADATA array of the previous node, so repeated fields pile up in parse order under
 * the same parent.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.NodeType;

/**
 * Extension Handler to read qti metadata field from qti item
 * 
 */
final class QTIMetadataFieldHandler extends BaseQTIHandler {

	/**
	 * Constructor
	 */
	QTIMetadataFieldHandler() {
		super(NodeType.METADATA, QTIElement.QTI_METADATA_FIELD.toString());
	}

	@Override
	public void close(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		// At close the current node is the field made in open, and the previous node is its owner.
		context.addToAttributeArray(context.getPreviousContentNode(), AttributeKey.CHILD_METADATA,
				context.getCurrentContentNode());

	}

	@Override
	public void open(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		// A unique name keeps sibling metadata fields apart.
		context.makeContentNode(NodeType.METADATA, context.createUniqueNodeName());
	}

	@Override
	protected void updateDocumentation(QTIDocumentation documentation) {
	}

}
