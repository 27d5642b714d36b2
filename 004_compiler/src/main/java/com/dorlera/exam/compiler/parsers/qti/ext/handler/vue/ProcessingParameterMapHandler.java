/*
 * Gives a map element a fresh, empty insertion-ordered map as the current content node's
 * PARAMETER_VALUE when it opens. Entry elements then add pairs to it, and close logs an error if
 * no pair was accepted. Blank-key and duplicate-key entries are never added.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.ProcessingParameterNodeValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.LinkedHashMap;
import java.util.Map;

import vue.exam.core.content.ContentNode;

final class ProcessingParameterMapHandler extends BaseQTIHandler {
	
	ProcessingParameterMapHandler() {
		super(VUEElement.MAP.toString());
	}

	@Override
	public void close(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		
		ContentNode currentContentNode = context.getCurrentContentNode();
		@SuppressWarnings("unchecked")
		Map parameterValue = (Map)currentContentNode.getAttribute(ProcessingParameterNodeValidator.PARAMETER_VALUE);
		// Checked after all nested entries have closed; rejected entries leave no trace in the
		// map.
		if (parameterValue.isEmpty()) {
			logger.error("pearsonvue:map is empty.");
		}
	}

	@Override
	public void open(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		
		// A LinkedHashMap keeps pairs in the order the entries appear, and a new one per element
		// keeps separate maps apart.
		context.setAttribute(ProcessingParameterNodeValidator.PARAMETER_VALUE, new LinkedHashMap<String,String>());
	}

	@Override
	protected void updateDocumentation(QTIDocumentation documentation) {
	}

}
