/*
 * Supplies the LOFT order type to BaseOrderHandler: the type string goes to the superclass
 * constructor, each parameter node it asks for is a fresh LOFT ordering parameters node, and the
 * open and close hooks only reject null arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * The <code>LOFTOrderHandler</code> handles the LOFT order type, whose
 * parameters are kept in a loft ordering parameters node.
 */
final class LOFTOrderHandler extends
		BaseOrderHandler {

	/**
	 * Used both as the order type given to the superclass and as the documented default of
	 * order_type, so the two stay in step.
	 */
	static final String ORDER_TYPE = "LOFT";

	/**
	 * Constructor
	 */
	LOFTOrderHandler() {
		super(ORDER_TYPE);
	}

	@Override
	protected ContentNode makeParameterNode() {
		// Built with a null name, and a new node is made on each call.
		return new ContentNode(NodeType.LOFT_ORDERING_PARAMETERS, null);
	}

	@Override
	protected void performClose(
			Element element,
			QTIParserContext context,
			Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
	}

	@Override
	protected void performOpen(
			Element element,
			QTIParserContext context,
			Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
	}

	@Override
	protected void performUpdateDocumentation(
			QTIDocumentation documentation) {
		// Documents the parameter node type along with the LOFT default for order_type.
		documentation.addNodeType(NodeType.LOFT_ORDERING_PARAMETERS);
		documentation.setDefault("order_type", ORDER_TYPE, null);
	}
}
