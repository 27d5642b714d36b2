/*
 * Handles an accommodationref element, which makes no node of its own. Open adds a reference from
 * the context's current node, under ACCOMMODATIONS, to the ACCOMMODATION node whose ident equals
 * the element's linkrefid. Close has nothing to write, so it only checks its arguments. The link
 * is by name alone, and whether a matching accommodation exists is not checked here.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * QTI to VUE handler for the pearsonvue:accommodationref tag.
 */
final class AccommodationRefHandler extends BaseQTIHandler {

    /**
     * Constructor
     */
    AccommodationRefHandler() {
        // Only the element name is passed, with no node type, because this handler creates no
        // node.
        super(VUEElement.ACCOMMODATION_REFERENCE.toString());
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.QTIHandler#close(com.dorlera.exam.compiler
     * .parsers.xml.Element,
     * com.dorlera.exam.compiler.parsers.qti.QTIParserContext, com.dorlera.exam.compiler.Logger)
     */
    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.QTIHandler#open(com.dorlera.exam.compiler
     * .parsers.xml.Element,
     * com.dorlera.exam.compiler.parsers.qti.QTIParserContext, com.dorlera.exam.compiler.Logger)
     */
    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        final String linkrefid = element.getAttributeValue("linkrefid");

        // A missing or empty linkrefid is logged as an error and the element is skipped, so no
        // reference with a blank target is recorded. Compiling carries on.
        if (StringUtil.isEmpty(linkrefid)) {
            logger.error("Empty linkrefid");
            return;
        }

        // add REFERENCE
        final ContentNode node = context.getCurrentContentNode();
        // This handler makes no node, so the current node is whatever an enclosing handler left
        // current, and the reference is hung there.
        context.addReference(node, AttributeKey.ACCOMMODATIONS, NodeType.ACCOMMODATION, linkrefid);
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler#updateDocumentation
     * (com.dorlera.exam.compiler.parsers.qti.QTIDocumentation)
     */
    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        // linkrefid is documented with the text null as its default.
        documentation.setDefault("linkrefid", "null", null);
    }

}
