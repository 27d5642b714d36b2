/*
 * Handles experimental-content elements whose name attribute is "random". open makes a uniquely
 * named EXPERIMENTAL_CONTENT_RANDOM node current and copies every element attribute except name
 * onto it. close stores that node on the previous content node under EXPERIMENTAL_CONTENT, and
 * only logs an error when there is no previous node.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class RandomExperimentalContentHandler extends BaseQTIHandler {
		
	RandomExperimentalContentHandler() {
		super(NodeType.EXPERIMENTAL_CONTENT_RANDOM, VUEElement.EXPERIMENTAL_CONTENT.toString());
	}

	@Override
	public boolean canHandle(Element element) {
		// Picks this handler only for the "random" variant, compared without regard to case.
		return super.canHandle(element) && "random".equalsIgnoreCase(element.getAttributeValue("name"));
	}
	
	@Override
	public void close(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		ContentNode experimentalContent = context.getCurrentContentNode();
		ContentNode parentNode = context.getPreviousContentNode();
		// With no parent the node is left unattached, and parsing continues after the error.
		if (parentNode == null) {
			logger.error("Illegal State, parent content node is  null");
		} else {
			context.setAttribute(parentNode, AttributeKey.EXPERIMENTAL_CONTENT, experimentalContent);
		}
	}

	@Override
	public void open(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		context.makeContentNode(NodeType.EXPERIMENTAL_CONTENT_RANDOM, context.createUniqueNodeName());
		Map<String,String> attributes = element.getAttributes();
		// Dropped because name only chose this handler and is not a property of the node.
		attributes.remove("name");
		context.setAttributes(attributes);
	}

	@Override
	protected void updateDocumentation(QTIDocumentation documentation) {
		documentation.addCondition("name=random");
		// Documents that the handler applies only when name=random.
		documentation.setDefault("name", "null", null);
	}
	
}
