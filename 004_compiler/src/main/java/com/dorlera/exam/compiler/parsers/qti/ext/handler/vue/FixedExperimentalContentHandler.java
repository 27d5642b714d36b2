/*
 * Builds a content node for an experimental content element whose name is "fixed" and links it to
 * the enclosing content node. canHandle narrows the base match by that name. open makes the node
 * under a generated unique name and stores the other attributes on it. close sets it as the
 * experimental content of the node that was current before it.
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

final class FixedExperimentalContentHandler extends BaseQTIHandler {

	FixedExperimentalContentHandler() {
		super(NodeType.EXPERIMENTAL_CONTENT_FIXED, 
                            VUEElement.EXPERIMENTAL_CONTENT.toString());
	}

	@Override
	public boolean canHandle(Element pElement) {
		// The match ignores case, so name="FIXED" qualifies; a missing name gives false.
		return super.canHandle(pElement)
				&& "fixed".equalsIgnoreCase(pElement.getAttributeValue("name"));
	}

	public void close(Element pElement, QTIParserContext pContext, Logger pLogger) {
		Validator.notNull("element", pElement);
		Validator.notNull("context", pContext);
		Validator.notNull("logger", pLogger);	
		ContentNode experimentalContent = pContext.getCurrentContentNode();
		ContentNode parentNode = pContext.getPreviousContentNode();
		// Without a previous node there is nothing to attach to, so the error is logged and the
		// node stays unlinked.
		if (parentNode == null) {
			pLogger.error("Illegal State, parent content node is  null");
		} else {
			pContext.setAttribute(parentNode, AttributeKey.EXPERIMENTAL_CONTENT, experimentalContent);
		}
	}

	public void open(Element pElement, QTIParserContext pContext, Logger pLogger) {
		Validator.notNull("element", pElement);
		Validator.notNull("context", pContext);
		Validator.notNull("logger", pLogger);
                String ident = pContext.createUniqueNodeName();
		pContext.makeContentNode(NodeType.EXPERIMENTAL_CONTENT_FIXED,ident);
		Map<String, String> attributes = pElement.getAttributes();
		// we won't store name
		attributes.remove("name");
		pContext.setAttributes(attributes);
	}

	/**
	 * @see com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler#updateDocumentation(com.dorlera.exam.compiler.parsers.qti.QTIDocumentation)
	 */
	@Override
	protected void updateDocumentation(QTIDocumentation pDoc) {
		pDoc.addCondition("name=fixed");
		pDoc.setDefault("name", "null", null);
	}
}
