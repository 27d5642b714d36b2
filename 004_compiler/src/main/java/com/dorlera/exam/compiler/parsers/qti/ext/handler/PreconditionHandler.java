/*
 * Builds a precondition as a logical operator. Open makes an unnamed LOGICAL_OPERATOR node whose
 * operation starts as AND. Close attaches that operator as the PRECONDITION attribute of the node
 * before it in the context. The pair relies on the operator still being the current node when the
 * element closes.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.vue.VUEElement;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BooleanOperation;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Extension Handler to read precondition qti item
 * 
 */
final class PreconditionHandler extends BaseQTIHandler {

	/**
	 * Constructor
	 */
	PreconditionHandler() {
		// Bound to the precondition element name, producing LOGICAL_OPERATOR nodes.
		super(NodeType.LOGICAL_OPERATOR, VUEElement.PRECONDITION.toString());
	}

	@Override
	public void close(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		// At close the current node is the operator made in open, and the previous node is the one
		// that owns the precondition.
		ContentNode operator = context.getCurrentContentNode();
		ContentNode condition = context.getPreviousContentNode();
		context.setAttribute(condition, AttributeKey.PRECONDITION, operator);
	}

	@Override
	public void open(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		// The node gets no name, and the AND default is set on it as the new current node.
		context.makeContentNode(NodeType.LOGICAL_OPERATOR, null);
		context.setAttribute(AttributeKey.BOOLEAN_OPERATION, BooleanOperation.AND);
	}

	@Override
	protected void updateDocumentation(QTIDocumentation documentation) {
		// Documents that the precondition's attributes default to null.
		documentation.setDefault("pearsonvue:precondition", "null", "default - attributes all null");
	}

}
