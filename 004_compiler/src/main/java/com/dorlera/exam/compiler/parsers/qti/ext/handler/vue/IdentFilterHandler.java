package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Handles the ident_filter elements from Pearson VUE.
 */
final class IdentFilterHandler extends BaseQTIHandler {
    /**
     * Calls super constructor.
     */
    IdentFilterHandler() {
        // Registers for the ident filter element with node type IDENT_FILTER.
        super(NodeType.IDENT_FILTER, VUEElement.IDENT_FILTER.toString());
    }

    /**
     * When the close of the ident filter has been encountered there is nothing
     * to do.
     * @param element the element end tag
     * @param context the global parse context
     * @param logger the compile logger
     */
    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    /**
     * When the ident filter element start tag is encountered it is added to
     * the parsing context.
     * @param element the element start tag
     * @param context the global parse context
     * @param logger the compile logger
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The filter lives on the enclosing action node. It is created on the first ident filter
        // element, and later elements add to the same filter.
        ContentNode action = context.getCurrentContentNode();
        ContentNode filter = (ContentNode) action.getAttribute(AttributeKey.FILTER);

        if (filter == null) {
            filter = new ContentNode(NodeType.IDENT_FILTER, null);
            context.setAttribute(action, AttributeKey.FILTER, filter);
        }

        // An existing FILTER of another type is only logged. The link id is still appended to it.
        if (filter.getType() != NodeType.IDENT_FILTER) {
            logger.error("Unexpected node type: expected "
                + NodeType.IDENT_FILTER + ", encountered "
                + filter.getType());
        }

        // Each element contributes its linkrefid value to the filter's LINKED_REFERENCE_IDS.
        context.addToAttributeArray(filter, AttributeKey.LINKED_REFERENCE_IDS,
            element.getAttributeValue("linkrefid"));
    }

    /**
     * Nothing to do here.
     * @param documentation the object to be updated with the generated documentation
     */
    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        /* Nothing to do */
    }
}
