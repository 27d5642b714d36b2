/*
 * Makes a BORDER node for a border element and hangs it on the node before it under BORDER_NODE.
 * Open creates the node with a generated unique name, renames color and thickness to the border
 * keys, and sets all of the element's attributes on it. Close then stores the still-current border
 * node on the previous node. The element name comes from the caller, so one class can serve more
 * than one border tag.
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
 * QTI to VUE handler for a border tag.
 * <p>
 * Allows border variations: color and thickness.
 */
public class BorderHandler extends BaseQTIHandler {

    /**
     * Constructor
     *
     * @param elementName the name of the handled element
     */
    public BorderHandler(final String elementName) {
        // The node type is fixed as BORDER; only the element name varies.
        super(NodeType.BORDER, elementName);
    }

    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        // attach the border node to its parent
        context.setAttribute(context.getPreviousContentNode(), AttributeKey.BORDER_NODE, context.getCurrentContentNode());
    }

    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // A generated unique name is used because the element has no ident. The node is reached
        // through its parent's BORDER_NODE attribute, not by reference.
        final ContentNode borderNode = context.makeContentNode(NodeType.BORDER, context.createUniqueNodeName());
        final Map<String, String> atts = element.getAttributes();

        // color and thickness become BORDER_COLOR and BORDER_THICKNESS with their values kept.
        // Other attributes are set under their own names.
        ElementUtil.renameKey("color", AttributeKey.BORDER_COLOR, atts);
        ElementUtil.renameKey("thickness", AttributeKey.BORDER_THICKNESS, atts);

        // The border node is passed explicitly, so the attributes go on the node just made.
        context.setAttributes(borderNode, atts);
    }

    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        // nothing to update
    }
}
