/*
 * Sets the anchor of the current content node from format_inline's valign, converted by
 * Anchor.fromString. A value other than top, middle or bottom, in any letter case, is logged as an
 * error. The overwrite still runs with that value afterwards. Close only checks its arguments, and
 * no other attribute of the element is copied.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.act;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.util.Anchor;

final class FormatInlineHandler extends BaseQTIHandler {

    FormatInlineHandler() {

        super(ACTElement.FORMAT_INLINE.toString());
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

        // The node current at open time receives the anchor.
        final ContentNode imageNode = context.getCurrentContentNode();
        final String anchorString = element.getAttributeValue("valign");

        // equalsIgnoreCase returns false for null, so a missing valign is logged too.
        if (!("top".equalsIgnoreCase(anchorString) || "bottom".equalsIgnoreCase(anchorString)
            || "middle".equalsIgnoreCase(anchorString))) {

            logger.error("valign attribute must have values of top, middle, center or bottom");
        }

        // Runs even after an error is logged, so the result for an unknown or missing value is
        // whatever Anchor.fromString returns.
        context.overwriteAttribute(imageNode, AttributeKey.ANCHOR, Anchor.fromString(anchorString));
    }


    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {

    }

}
