/*
 * Turns an accommodation element into an ACCOMMODATION content node named by its ident, puts the
 * element's other attributes on it, and links it from the node before it. Open makes the node and
 * sets its attributes, but the node is written out only in close. Elements nested inside the
 * accommodation are handled between the two calls, so they can still find it as the current or
 * previous node of the context. When a previous node exists, open records a reference from it
 * under ACCOMMODATIONS to this node's type and ident.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * QTI to VUE handler for the pearsonvue:accommodation tag.
 * <p>
 * This tag will compile into a VUE AccommodationNode and all of its attributes.
 * AccommodationNode will become a target of an AccommodationReference
 */
final class AccommodationHandler extends BaseQTIHandler {

    /**
     * Constructor
     */
    AccommodationHandler() {
        super(NodeType.ACCOMMODATION, VUEElement.ACCOMMODATION.toString());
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
        // The write is left to close, not done in open, so the accommodation is still unwritten
        // while its nested elements are handled.
        context.writeCurrentContentNode();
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
        // The ident is read once and used twice: as the new node's name and as the target of the
        // reference added at the end.
        final String ident = ElementUtil.getIdentValue(element, context, logger);

        // define content node
        final ContentNode contentNode = context.makeContentNode(NodeType.ACCOMMODATION, ident);

        // clean attributes
        final Map<String, String> attributes = element.getAttributes();
        // ident is dropped from the map because it is already the node's name and should not be
        // set again as an ordinary attribute.
        attributes.remove("ident");

        // compile attributes
        context.setAttributes(attributes);

        // add REFERENCE
        final ContentNode parent = context.getPreviousContentNode();

        // With no previous node the accommodation is still created and written in close. No
        // reference is added here, but an accommodationref naming the same ident can refer to it.
        if (parent != null) {
            context.addReference(parent, AttributeKey.ACCOMMODATIONS, contentNode.getType(), ident);
        }
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler#updateDocumentation
     * (com.dorlera.exam.compiler.parsers.qti.QTIDocumentation)
     */
    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        // ident is documented with the text null as its default and no extra note.
        documentation.setDefault("ident", "null", null);
    }
}
