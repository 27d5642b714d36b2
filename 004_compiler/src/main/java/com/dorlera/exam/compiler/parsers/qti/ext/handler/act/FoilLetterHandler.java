/*
 * Handles the x_act_v1p2:foil_letter element by copying its attributes onto the content node that
 * is current when the element opens. Before copying, it drops skin and renames valign to the
 * response label's foil letter anchor key. Close only checks its arguments, and the documentation
 * is left unchanged.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.act;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.ResponseLabelHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.ContentNode;

final class FoilLetterHandler extends BaseQTIHandler {

    FoilLetterHandler() {

        super(ACTElement.FOIL_LETTER.toString());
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

        final Map<String, String> attributes = element.getAttributes();
        // skin is removed so that it is never set on the node.
        attributes.remove("skin");

        // A valign value is stored under ACT_FOIL_LETTER_ANCHOR. Every other attribute passes
        // through under its own name.
        ElementUtil.renameKey("valign", ResponseLabelHandler.ACT_FOIL_LETTER_ANCHOR, attributes);

        // The attributes land on the node that is already current, not on a node of this element's
        // own.
        final ContentNode node = context.getCurrentContentNode();
        context.setAttributes(node, attributes);
    }


    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {

    }


}
