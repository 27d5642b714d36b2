/*
 * Marks a section as holding a selection set by placing the element inside a selection that
 * belongs to the section. open checks that the current node is a SELECTION and that the node
 * before it is a SECTION. If both hold, it sets SELECTION_SET to true on the section; otherwise it
 * logs a warning and changes nothing. close only checks its arguments.
 */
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

final class SelectionSetHandler extends BaseQTIHandler {

    // *****************************************
    //  INITIALIZERS -- COMPONENT
    // *****************************************

    /**
     * {@inheritDoc}
     */
    SelectionSetHandler() {
        // Registers by element name only; no node is made for this element.
        super(VUEElement.SELECTION_SET.toString());
    }

    // *****************************************
    //  PROPERTIES -- BaseContentNodeHandler
    // *****************************************

    /**
     * {@inheritDoc}
     */
    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The current node must be a selection; the selectionset attribute
        // is set on the section node before it
        final ContentNode selectionNode = context.getCurrentContentNode();

        NodeType selectionNT = selectionNode.getType();

        // On a mismatch the handler returns early, so the previous node is never inspected and no
        // attribute is set.
        if( !selectionNT.equals(NodeType.SELECTION) ) {
            logger.warning("Expected current NodeType of SELECTION, found " + selectionNT.toString());
            return;
        }

        // Only the immediate previous node is checked, not an ancestor found by type, so the
        // selection must sit directly under the section.
        final ContentNode sectionRefNode = context.getPreviousContentNode();
        NodeType sectionRefNT = sectionRefNode.getType();

        if( sectionRefNT.equals(NodeType.SECTION) ) {
            // The element's presence alone sets the flag to true; none of its attributes are read.
            context.setAttribute(sectionRefNode, AttributeKey.SELECTION_SET, Boolean.TRUE);
        } else {
            logger.warning("Expected previous NodeType of SECTION, found " + sectionRefNT.toString());
        }
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        // The default is documented under the source name "selectionset".
        documentation.setDefault("selectionset", String.valueOf(AttributeKey.SELECTION_SET.getDefault()), null);
    }
}
