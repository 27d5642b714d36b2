/*
 * Handles the older, deprecated placement of the selection-set element, where it sits directly
 * inside a section. open sets SELECTION_SET to true on the current node when that node is a
 * SECTION, and logs a warning otherwise. close only checks its arguments.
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

@Deprecated
final class SelectionSetOldHandler extends BaseQTIHandler {

    // *****************************************
    //  INITIALIZERS -- COMPONENT
    // *****************************************

    /**
     * {@inheritDoc}
     */
    SelectionSetOldHandler() {
        // Uses the same element name as SelectionSetHandler, whose open expects a selection rather
        // than a section as the current node.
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

        // The selectionset attribute is set on the current node, which
        // must be a section
        final ContentNode currentNode = context.getCurrentContentNode();

        NodeType sectionNT = currentNode.getType();

        // Only the current node's type is tested, and no parent is consulted. Any other type
        // leaves all nodes unchanged.
        if( sectionNT.equals(NodeType.SECTION) ) {
            context.setAttribute(currentNode, AttributeKey.SELECTION_SET, Boolean.TRUE);
        } else {
            logger.warning("Expected current NodeType of SECTION, found " + sectionNT.toString());
        }
    }

    /**
     * Records nothing, so the selectionset default is documented only by SelectionSetHandler.
     */
    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {

    }
}
