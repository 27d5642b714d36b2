/*
 * Handles any element whose name and node type are chosen by the creator. open makes a node of
 * that type carrying all the element's attributes. close appends that node to the enclosing node's
 * CHEATING_ALGORITHMS array. Several instances with different names and types therefore all feed
 * the same array.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.NodeType;

/**
 * Handler for a cheating algorithm element; the element name and node type are given at construction.
 *
 */
public class CheatingAlgorithmHandler extends BaseQTIHandler {

    /**
     * Kept in a field, as well as given to the base class, so that open can pass it to
     * makeContentNode.
     */
    private final NodeType nodeType;

    public CheatingAlgorithmHandler(final String elementName, final NodeType nodeType) {
        super(nodeType, elementName);
        this.nodeType = nodeType;
    }

    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The previous content node is the enclosing element's node, and the current one is the
        // node made in open, so each algorithm element adds one entry.
        context.addToAttributeArray(context.getPreviousContentNode(),
                AttributeKey.CHEATING_ALGORITHMS,
                context.getCurrentContentNode());
    }

    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        context.makeContentNode(nodeType);
        final Map<String, String> attribs = element.getAttributes();
        // Attributes are copied under their XML names with no renaming, onto the node just made.
        context.setAttributes(attribs);
    }

    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
    }

}
