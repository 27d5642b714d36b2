/*
 * Gives a list element a fresh, empty ArrayList as the current content node's PARAMETER_VALUE when
 * it opens. Entry elements then append to that list, and close reports an error if the list ended
 * up empty. Empty entries are never added, so a list that holds only blank entries also fails.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.ProcessingParameterNodeValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.content.ContentNode;

final class ProcessingParameterListHandler extends BaseQTIHandler {
	
	ProcessingParameterListHandler() {
		super(VUEElement.LIST.toString());
	}

	@Override
	public void close(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		
		ContentNode currentContentNode = context.getCurrentContentNode();
		@SuppressWarnings("unchecked")
		Collection parameterValue = (Collection)currentContentNode.getAttribute(ProcessingParameterNodeValidator.PARAMETER_VALUE);
		// This runs after every nested entry has closed, so an empty collection means no non-blank
		// entry was accepted.
		if (parameterValue.isEmpty()) {
			logger.error("pearsonvue:list is empty.");
		}
	}

	@Override
	public void open(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		
		// A new list for each element keeps separate lists from sharing entries; an ArrayList
		// keeps document order and allows the duplicates the entry handler lets through.
		context.setAttribute(ProcessingParameterNodeValidator.PARAMETER_VALUE, new ArrayList<String>());
	}

	@Override
	protected void updateDocumentation(QTIDocumentation documentation) {
	}

}
