/*
 * Handles both print-header and print-footer elements. open makes a uniquely named PAGE node
 * current and gives it an empty BLOCK as its page layout. close wraps that page in an unnamed
 * PRINT_HEADER_FOOTER node and stores the wrapper on the previous content node. The wrapper goes
 * under PRINT_HEADER or PRINT_FOOTER, depending on the element's qualified name.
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
import vue.exam.core.util.CaseInsensitiveMap;

final class PrintHeaderFooterHandler extends BaseQTIHandler {

	/**
	 * Maps each element name to the parent attribute it fills, matching names without regard to
	 * case.
	 */
	private static final Map<String,AttributeKey> ELEMENT_TO_ATTRIBUTE = 
		new CaseInsensitiveMap<String, AttributeKey>(2);
	static {
		ELEMENT_TO_ATTRIBUTE.put(VUEElement.PRINT_HEADER.toString(), AttributeKey.PRINT_HEADER);
		ELEMENT_TO_ATTRIBUTE.put(VUEElement.PRINT_FOOTER.toString(), AttributeKey.PRINT_FOOTER);
	}
		
	PrintHeaderFooterHandler() {
		super(NodeType.PRINT_HEADER_FOOTER, VUEElement.PRINT_HEADER.toString(), VUEElement.PRINT_FOOTER.toString());
	}

	@Override
	public void close(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		
		// Null when the qualified name matches neither entry. In that case only an error is logged
		// and the page built in open is left unattached.
		AttributeKey key = ELEMENT_TO_ATTRIBUTE.get(element.getQualifiedName());
		if (key == null) {
			logger.error("Unable to determine correct attribute to set for " + element.getQualifiedName() + " element.");
		} else {
			ContentNode contentNode = context.getCurrentContentNode();
						
			ContentNode header = new ContentNode(NodeType.PRINT_HEADER_FOOTER, null);
			// The page node built in open becomes the wrapper's PAGE.
			context.setAttribute(header, AttributeKey.PAGE, contentNode);
			
			ContentNode parent = context.getPreviousContentNode();
			context.setAttribute(parent, key, header);
		}
	}

	@Override
	public void open(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		
		context.makeContentNode(NodeType.PAGE, context.createUniqueNodeName());
		
		ContentNode headerBlock = new ContentNode(NodeType.BLOCK, null);
		// With no node argument this targets the current node, the PAGE just made, so the layout
		// starts as an empty block.
		context.setAttribute(AttributeKey.PAGE_LAYOUT, headerBlock);
	}

	@Override
	protected void updateDocumentation(QTIDocumentation documentation) {
	}

}
