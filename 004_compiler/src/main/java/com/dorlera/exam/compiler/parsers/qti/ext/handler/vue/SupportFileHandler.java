/*
 * Turns each support-file element into a call on the shared SupportFileFactory, passing along the
 * element's ident and uri attributes. All of the work happens when the element opens. The handler
 * builds no content node of its own, and on close it only checks its arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.SupportFileFactory;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.NodeType;

final class SupportFileHandler extends BaseQTIHandler {

	private final SupportFileFactory supportFileFactory;

	SupportFileHandler(final SupportFileFactory supportFileFactory) {
		// Registers the handler under node type SUPPORT_FILE and under the element whose qualified
		// name VUEElement.SUPPORT_FILE produces.
		super(NodeType.SUPPORT_FILE, VUEElement.SUPPORT_FILE.toString());
		Validator.notNull("supportFileHandler", supportFileFactory);
		this.supportFileFactory = supportFileFactory;
	}

	/**
	 * @see com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler#close(com.dorlera.exam.compiler.parsers.xml.Element,
	 *      com.dorlera.exam.compiler.parsers.qti.QTIParserContext, com.dorlera.exam.compiler.Logger)
	 */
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

		final String uri = element.getAttributeValue("uri");
		final String ident = element.getAttributeValue("ident");

		// The factory takes ident first and uri second, the reverse of the order in which the
		// attributes are read above. An absent attribute is passed on as whatever
		// getAttributeValue returns for it.
		supportFileFactory.makeSupportFile(ident, uri);
	}
	@Override
	protected void updateDocumentation(final QTIDocumentation generator) {
		// Both attributes are documented with the text "null" as their default.
		generator.setDefault("uri", "null", null);
		generator.setDefault("ident", "null", null);
	}
}
