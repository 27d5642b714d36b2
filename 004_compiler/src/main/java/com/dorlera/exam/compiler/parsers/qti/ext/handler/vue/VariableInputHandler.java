/*
 * Copies a variable-input element's attributes onto the current content node. It first renames the
 * two recognised attribute names to their AttributeKey keys, so the node stores those values under
 * the keys. Other attributes are copied across under their original names, and on close the
 * handler only checks its arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

final class VariableInputHandler extends BaseQTIHandler {

	/**
	 * Constructor
	 */
	VariableInputHandler() {
		super(VUEElement.VARIABLE_INPUT.toString());
	}

	@Override
	public void close(final Element element, final QTIParserContext context, final Logger logger) {

		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
	}

	@Override
	public void open(final Element element, final QTIParserContext context, final Logger logger) {

		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		final ContentNode scoreBarNode = context.getCurrentContentNode();

		final Map<String, String> attributes = element.getAttributes();

		// rename element attribute names to their attribute keys
		ElementUtil.renameKey("linkrefid", AttributeKey.INPUT_VAR_LINKREFID, attributes);
		ElementUtil.renameKey("varname", AttributeKey.INPUT_VARNAME, attributes);

		// The map is applied only after both renameKey calls have run on it.
		context.setAttributes(scoreBarNode, attributes);
	}

	@Override
	protected void updateDocumentation(final QTIDocumentation generator) {

		// The Object cast selects String.valueOf(Object), so a null default is written as the text
		// "null". Without it, a null would reach the char[] overload, which throws a
		// NullPointerException.
		generator.setDefault("linkrefid", String.valueOf((Object) AttributeKey.INPUT_VAR_LINKREFID.getDefault()), null);
		generator.setDefault("varname", String.valueOf((Object) AttributeKey.INPUT_VARNAME.getDefault()), null);
	}
}
