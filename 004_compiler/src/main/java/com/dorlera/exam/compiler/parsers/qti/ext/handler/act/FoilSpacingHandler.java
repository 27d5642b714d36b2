/*
 * Handles foil_spacing by setting the element's own attributes on the current content node. Before
 * that, it removes skin and renames css_class to the response label's foil spacing css class key.
 * Close only checks its arguments, and the documentation is left unchanged.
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

final class FoilSpacingHandler extends BaseQTIHandler {


    FoilSpacingHandler() {

        super(ACTElement.FOIL_SPACING.toString());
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

        final ContentNode node = context.getCurrentContentNode();
        final Map<String, String> attributes = element.getAttributes();
        // skin is dropped so that it is not copied onto the node.
        attributes.remove("skin");

        // For example, css_class="wide" becomes ACT_FOIL_SPACING_CSS_CLASS to "wide". Attributes
        // other than skin and css_class keep their names.
        ElementUtil.renameKey("css_class", ResponseLabelHandler.ACT_FOIL_SPACING_CSS_CLASS, attributes);
        context.setAttributes(node, attributes);
    }


    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {

    }

}
