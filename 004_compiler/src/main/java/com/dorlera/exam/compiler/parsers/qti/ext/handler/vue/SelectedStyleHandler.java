/*
 * Turns a selected-style element into a SELECTED_STYLE node, then links that node to the nearest
 * enclosing region decorator. open creates the node under a generated unique name and copies the
 * element's attributes onto it. close stores the node as the decorator's SELECTED_STYLE attribute.
 * This order is required, because close reads the node that open made current.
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

public class SelectedStyleHandler  extends BaseQTIHandler {

    // ******************************************************
    //   INITIALIZERS -- COMPONENT
    // ******************************************************

    /**
     * {@inheritDoc}
     */
    public SelectedStyleHandler(String elementName) {
        // Unlike the other handlers here, the element name is supplied by the caller, so one class
        // can serve more than one element.
        super(NodeType.SELECTED_STYLE, elementName);
    }

    // ******************************************************
    //   PROPERTIES -- BaseContentNodeHandler
    // ******************************************************

    /**
     * {@inheritDoc}
     */
    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        // close relies on open having run for the same element, so that getCurrentContentNode
        // returns the style node. The decorator is found by type, not by being the immediate
        // parent.
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        // Attach the selected style to the enclosing region decorator
        context.setAttribute(context.getPreviousContentNode(NodeType.REGION_DECORATOR),
                    AttributeKey.SELECTED_STYLE, context.getCurrentContentNode());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // make the node for selected style
        ContentNode styleElementNode = context.makeContentNode(NodeType.SELECTED_STYLE, context.createUniqueNodeName());
        // The element's attributes go onto the explicit style node. The name comes from
        // createUniqueNodeName rather than an ident.
        context.setAttributes(styleElementNode, element.getAttributes());
    }

    /**
     * No defaults or node types are recorded for this element.
     */
    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {

    }
}
