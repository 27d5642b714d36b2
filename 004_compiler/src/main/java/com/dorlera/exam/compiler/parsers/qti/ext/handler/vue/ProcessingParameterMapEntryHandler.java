/*
 * Adds one key/value pair from a map entry element to the map that ProcessingParameterMapHandler
 * stored under PARAMETER_VALUE on the current content node. The key attribute is trimmed, but the
 * text value is not. A blank key is an error and the entry is dropped. An empty value only draws a
 * warning and is stored anyway. A repeated key is an error, and the first value is kept.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTICommentEnum;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.ProcessingParameterNodeValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.ContentNode;

final class ProcessingParameterMapEntryHandler extends BaseQTIHandler {
	
	ProcessingParameterMapEntryHandler() {
		super(VUEElement.ENTRY.toString());
	}

	@Override
	public void close(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
		
		String key = element.getAttributeValue("key");
		String value = element.getPCData();
		if (key != null) {
			key = key.trim();	// Trim away white space.
		}
		// This check comes after trimming, so a key made only of spaces counts as blank.
		if (StringUtil.isEmpty(key)) {
			logger.error("key attribute cannot be blank within pearsonvue:map");
		} else {
			if (StringUtil.isEmpty(value)) {
				logger.warning("empty pearsonvue:entry found within pearsonvue:map");
			}		
			// Relies on the enclosing map handler's open having put the map on this node.
			ContentNode currentContentNode = context.getCurrentContentNode();
			@SuppressWarnings("unchecked")
			Map<String,String> map = (Map)currentContentNode.getAttribute(ProcessingParameterNodeValidator.PARAMETER_VALUE);
			// First one wins: a later entry with the same key is reported and discarded, never
			// overwriting the earlier value.
			if (map.containsKey(key)) {
				logger.error("Duplicate key value in pearsonvue:map: " + key);
			} else {
				map.put(key, value);
			}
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
		// Documents the key attribute as required by the compiler, which matches the blank-key
		// error raised in close.
		documentation.addComment("key", QTICommentEnum.COMPILER_REQUIRED_DTD_NOT_REQUIRED.getComment());
	}

}
