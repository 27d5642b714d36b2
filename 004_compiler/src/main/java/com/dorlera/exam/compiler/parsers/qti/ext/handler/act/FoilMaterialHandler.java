/*
 * Handles foil_material by building a fresh map with at most three entries: valign, halign and
 * width, each stored under its response label foil material key. The map is set on the current
 * content node. Any other attribute of the element, skin included, never reaches the node. Close
 * only checks its arguments, and the documentation is left unchanged.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.act;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.ResponseLabelHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.ContentNode;

final class FoilMaterialHandler extends BaseQTIHandler {

    FoilMaterialHandler() {

        super(ACTElement.FOIL_MATERIAL.toString());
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
        // The capacity of 3 matches the three attributes that can be copied.
        final Map<String, String> attributes = new HashMap<String, String>(3);

        final String valign = element.getAttributeValue("valign");
        final String halign = element.getAttributeValue("halign");
        final String width = element.getAttributeValue("width");

        // Each attribute is added only when the element has it. For example, an element with only
        // valign="top" yields one entry, ACT_FOIL_MATERIAL_VALIGN to "top". An element with none
        // of the three yields an empty map.
        if (valign != null) {

            attributes.put(ResponseLabelHandler.ACT_FOIL_MATERIAL_VALIGN.toString(), valign);
        }

        if (halign != null) {

            attributes.put(ResponseLabelHandler.ACT_FOIL_MATERIAL_HALIGN.toString(), halign);
        }


        if (width != null) {

            attributes.put(ResponseLabelHandler.ACT_FOIL_MATERIAL_WIDTH.toString(), width);
        }

        // The map is passed on even when it is empty.
        context.setAttributes(node, attributes);
    }


    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {

    }

}
