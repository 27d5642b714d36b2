/*
 * Records the ident of an undefined-region element as a label on a hot-spot item node rather than
 * on the current content node. It relies on the current node already holding that item under
 * RenderHotSpotResponseHandler.TEMP_HOT_SPOT_ITEM, so it must run inside an element whose handler
 * stored it. On close it only checks its arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

public class UndefinedRegionHandler extends BaseQTIHandler
{
	/**
	 * The caller supplies the element name, so this one class can be registered under any name.
	 */
	public UndefinedRegionHandler(final String elementName)
	{
		super(elementName);
	}

	@Override
	public void close(final Element element, final QTIParserContext context, final Logger logger)
	{
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);
	}

	@Override
	public void open(final Element element, final QTIParserContext context, final Logger logger)
	{
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		final String undefined_region_ident = ElementUtil.getIdentValue(element, context, logger);

		final ContentNode aTempNode = context.getCurrentContentNode();
		// Precondition: the attribute must hold a ContentNode; a value of any other type fails
		// here with a ClassCastException.
		final ContentNode hotSpotItemNode = (ContentNode) aTempNode.getAttribute(RenderHotSpotResponseHandler.TEMP_HOT_SPOT_ITEM);
		// The label is written onto the fetched item node, not onto aTempNode.
		context.setAttribute(hotSpotItemNode, AttributeKey.HOT_SPOT_UNDEFINED_REGION_LABEL, undefined_region_ident);
	}

	@Override
	protected void updateDocumentation(final QTIDocumentation generator)
	{
		// space reserved for undefined_region documentation
	}
}
