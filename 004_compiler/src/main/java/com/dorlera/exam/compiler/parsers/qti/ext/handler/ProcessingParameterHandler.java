/*
 * Stores one named evaluation parameter on the current node. Close takes the name from pname and
 * the value from the element text, and writes them into the node held in the current node's
 * EVALUATION_PARAMETERS attribute. Open only checks its arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * Reads a processing parameter element: the pname attribute names the
 * parameter and the element's text gives its value.
 */
final class ProcessingParameterHandler extends BaseQTIHandler {

	/**
	 * Construct
	 */
	ProcessingParameterHandler() {
		super(QTIElement.PROCESSING_PARAMETER.toString());
	}

	@Override
	public void close(Element element, QTIParserContext context, Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		String pName = element.getAttributeValue("pname");
		// A missing or empty pname is logged and nothing is stored.
		if (StringUtil.isEmpty(pName)) {
			logger.error("pname attribute is not specified or has an empty value");
		} else {
			String pcData = element.getPCData();
			// Empty text is also an error; pname "cutScore" with text "70" would instead store
			// cutScore = "70".
			if (StringUtil.isEmpty(pcData)) {
				logger.error(element.getQualifiedName() + " contains no CData, unable to set '" + pName + "' parameter");
			} else {
				ContentNode parent = context.getCurrentContentNode();
				// Parameters go into the node already held under EVALUATION_PARAMETERS, not onto
				// the current node directly.
				ContentNode parentParamters = (ContentNode)parent.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
				context.setAttribute(parentParamters, pName, pcData);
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
		// Documents a null default for pname.
		documentation.setDefault("pname", "null", null);
	}

}
