/*
 * Handles print elements. open makes a uniquely named PRINT node current. close writes it out,
 * copies any PRECONDITION on it into a one-entry CHILD_PRECONDITIONS map keyed by its content key,
 * and adds a reference from the previous content node under PRINT. That reference uses the node's
 * type and name rather than the node itself, so the unique name from open is what links parent and
 * print node.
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
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.StreamableMap;

final class PrintHandler extends BaseQTIHandler {

	PrintHandler() {
		super(NodeType.PRINT, VUEElement.PRINT.toString());
	}

	@Override
	public void close(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		
		context.writeCurrentContentNode();
		
		// Read after writing the node; the precondition map below is still set on this same node.
		ContentNode printNode = context.getCurrentContentNode();
		
		ContentNode parent = context.getPreviousContentNode();
		
		// Preconditions are put on the print node itself, keyed by its content key.
		ContentNode precondition = (ContentNode)printNode.getAttribute(AttributeKey.PRECONDITION);
		if (precondition != null) {
			// Sized for the single entry it will ever hold.
			Map<ContentKey,ContentNode> preconditions = new StreamableMap<ContentKey,ContentNode>(1);
			preconditions.put(printNode.getContentKey(), precondition);
			context.setAttribute(printNode, AttributeKey.CHILD_PRECONDITIONS, preconditions);
		}
		
		// The parent gets a reference by type and name, not the node object itself.
		context.addReference(parent, AttributeKey.PRINT, printNode.getType(), printNode.getName());
	}

	@Override
	public void open(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		
		// The generated unique name is what the reference in close points to.
		context.makeContentNode(NodeType.PRINT, context.createUniqueNodeName());
	}

	@Override
	protected void updateDocumentation(QTIDocumentation documentation) {
	}

}
