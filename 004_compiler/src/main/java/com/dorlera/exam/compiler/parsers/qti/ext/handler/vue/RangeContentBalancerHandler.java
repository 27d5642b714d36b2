/*
 * Handles a content-balancer element whose name attribute is "range". open makes a
 * RANGE_CONTENT_BALANCER node through the context. close takes the context's current node and
 * stores it as SequenceParameterNodeValidator.PARAMETER_VALUE on the context's previous content
 * node, so the balancer becomes the parameter value of that node.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.SequenceParameterNodeValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class RangeContentBalancerHandler extends BaseQTIHandler {
	
	RangeContentBalancerHandler() {
		super(NodeType.RANGE_CONTENT_BALANCER, VUEElement.CONTENT_BALANCER.toString());
	}
	
	
	@Override
	public boolean canHandle(Element element) {
		// Both checks must pass, so a content-balancer element with another name, or with no name
		// attribute, is not handled here. The comparison ignores case, so "Range" or "RANGE" also
		// matches.
		return super.canHandle(element) && "range".equalsIgnoreCase(element.getAttributeValue("name"));
	}

	@Override
	public void close(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		
		ContentNode balancer = context.getCurrentContentNode();
		ContentNode parent = context.getPreviousContentNode();
		context.setAttribute(parent, SequenceParameterNodeValidator.PARAMETER_VALUE, balancer);
	}

	@Override
	public void open(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		context.makeContentNode(NodeType.RANGE_CONTENT_BALANCER);
	}

	@Override
	protected void updateDocumentation(QTIDocumentation documentation) {
		// Records for the generated docs that this handler applies only when name is range.
		documentation.addCondition("name=range");
		documentation.setDefault("name", "null", null);
	}
}
