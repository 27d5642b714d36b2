/*
 * Builds a web-material page component for the standard web-material element named by QTIElement,
 * not by VUEElement. The base page-component handler drives the calls. makePageComponent creates a
 * WEB_MATERIAL node with a freshly requested name. performOpen then gives the current node an
 * empty request-parameter map and copies every element attribute onto it. Closing and
 * documentation add nothing.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BasePageComponentHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.PageComponentAccumulator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.HashMap;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

public final class WebMaterialHandler extends BasePageComponentHandler {

	WebMaterialHandler(final String strategyName, final PageComponentAccumulator componentAccumulator) {
		super(strategyName, componentAccumulator, QTIElement.WEB_MATERIAL.toString());
	}

	@Override
	protected ContentNode makePageComponent(final Element e, final QTIParserContext ctx, final Logger log) {

		Validator.notNull("element", e);
		Validator.notNull("context", ctx);
		Validator.notNull("logger", log);

		// Each call asks the context for a new name rather than taking one from the element.
		return ctx.makeContentNode(NodeType.WEB_MATERIAL, ctx.createUniqueNodeName());
	}

	@Override
	protected void performClose(final Element e, final QTIParserContext ctx, final Logger log) {
	}

	@Override
	protected void performOpen(final Element e, final QTIParserContext ctx, final Logger log) {

		Validator.notNull("element", e);
		Validator.notNull("context", ctx);
		Validator.notNull("logger", log);

		// The empty map is set before the element's attributes are applied, so the node carries a
		// REQUEST_PARAMETERS entry even when the element has no attributes. A new map is created
		// per call, so no two nodes share one.
		ctx.setAttribute(ctx.getCurrentContentNode(), AttributeKey.REQUEST_PARAMETERS, new HashMap<String, String>());
		ctx.setAttributes(ctx.getCurrentContentNode(), e.getAttributes());
	}

	@Override
	protected void updateDocumentation(final QTIDocumentation generator) {
	}
}
