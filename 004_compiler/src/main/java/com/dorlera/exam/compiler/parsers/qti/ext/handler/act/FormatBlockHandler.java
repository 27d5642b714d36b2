/*
 * Applies format_block attributes to the current flow node. It checks skin, maps halign to an
 * anchor, and writes orientation and, in one case, insets through overwriteAttribute. It then
 * hands whatever remains in the map to setAttributes. Problems are logged rather than thrown, so
 * parsing goes on.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.act;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

final class FormatBlockHandler extends BaseQTIHandler {

    FormatBlockHandler() {

        super(ACTElement.FORMAT_BLOCK.toString());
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

        final ContentNode flow = context.getCurrentContentNode();
        final Map<String, String> attributes = element.getAttributes();
        // skin is removed so it never reaches the node. A missing skin gives null, which
        // equalsIgnoreCase treats as unequal, so that case is logged as well.
        final String skin = attributes.remove("skin");

        if (!"GMAC".equalsIgnoreCase(skin)) {

            logger.error("The skin attribute of the \"" + element.getQualifiedName() + "\" " +
                         "must be \"gmac\"");
        }

        // Mapping: left becomes northwest, middle becomes north, right becomes northeast, and
        // center is stored as the value written. halign was already removed, so an unknown value
        // is logged and no anchor is set.
        if (attributes.containsKey("halign")) {

            final String halign = attributes.remove("halign");

            if ("left".equalsIgnoreCase(halign)) {

                attributes.put(AttributeKey.ANCHOR.toString(), "northwest");
            } else if ("middle".equalsIgnoreCase(halign)) {

                attributes.put(AttributeKey.ANCHOR.toString(), "north");
            } else if ("center".equalsIgnoreCase(halign)) {

                attributes.put(AttributeKey.ANCHOR.toString(), halign);
            } else if ("right".equalsIgnoreCase(halign)) {

                attributes.put(AttributeKey.ANCHOR.toString(), "northeast");
            } else {

                logger.error('"' + halign + "\" is not a valid value for the halign attribute");
            }
        }

        if (attributes.containsKey("orientation")) {

            // orientation is removed from the map here, so it is written only once, through
            // overwriteAttribute.
            context.overwriteAttribute(flow, AttributeKey.FLOW_ORIENTATION, attributes.remove("orientation"));
        }

        // Insets are overwritten only when the node already has an INSETS value and the element
        // supplies one. Otherwise any insets entry stays in the map and goes through setAttributes
        // below.
        if (flow.getAttribute(AttributeKey.INSETS) != null && attributes.containsKey(AttributeKey.INSETS.toString())) {

            context.overwriteAttribute(flow, AttributeKey.INSETS, attributes.remove(AttributeKey.INSETS.toString()));
        }

        context.setAttributes(flow, attributes);
    }


    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {

    }

}
