/*
 * Passes a content-area-key element through to the LOFT accumulator, like the other pass-through
 * elements. It also stores the element's text on the current content node under the
 * content-area-key attribute.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.LOFTPassThroughAccumulator;
import com.dorlera.exam.compiler.parsers.xml.Element;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

public class LOFTContentAreaKeyHandler extends LOFTPassThroughHandler {

    LOFTContentAreaKeyHandler(LOFTPassThroughAccumulator loftPassThroughAccumulator) {
        super(loftPassThroughAccumulator, VUEElement.CONTENT_AREA_KEY.toString());
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        // The parent call runs first, so the element's text and end tag are appended to the
        // accumulated LOFT XML before the value is stored.
        super.close(element, context, logger);
        String contentAreaKey = element.getPCData();

        // A null or empty value is reported as an error, but the lines below still run and store
        // the value.
        if( contentAreaKey == null || contentAreaKey.isEmpty() ) {
            logger.error("No value found for " + element.getQualifiedName());
        }


        ContentNode loftSettings = context.getCurrentContentNode();
        context.setAttribute(loftSettings, AttributeKey.CONTENT_AREA_KEY, contentAreaKey);
    }
}
