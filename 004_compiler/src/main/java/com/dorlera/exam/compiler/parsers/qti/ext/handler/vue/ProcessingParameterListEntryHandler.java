/*
 * Adds the text of each list entry element to the collection that ProcessingParameterListHandler
 * stored under PARAMETER_VALUE on the current content node. It relies on that handler's open
 * having run first for the enclosing list. Empty text is logged as an error and skipped. A
 * repeated value only draws a warning and is still added, so the list can hold duplicates.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.ProcessingParameterNodeValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Collection;

import vue.exam.core.content.ContentNode;

final class ProcessingParameterListEntryHandler extends BaseQTIHandler {
		
	ProcessingParameterListEntryHandler() {
		super(VUEElement.ENTRY.toString());
	}

	@Override
	public void close(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		
		// The entry's text content is the value; any attributes are ignored.
		String value = element.getPCData();
		if (StringUtil.isEmpty(value)) {
			logger.error("pearsonvue:entry within pearsonvue:list cannot be empty");
		} else {
			ContentNode currentContentNode = context.getCurrentContentNode();
			@SuppressWarnings("unchecked")
			Collection<String> list = (Collection)currentContentNode.getAttribute(ProcessingParameterNodeValidator.PARAMETER_VALUE);
			// Duplicates are reported but not rejected, unlike the map entry handler, which
			// refuses a repeated key.
			if (list.contains(value)) {
				logger.warning("Duplicate entry in pearsonvue:list: " + value);
			}
			// Appended in document order, because the enclosing handler supplies an ArrayList.
			list.add(value);
		}
	}

	@Override
	public void open(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
	}

	@Override
	protected void updateDocumentation(QTIDocumentation documentation) {
	}

}
