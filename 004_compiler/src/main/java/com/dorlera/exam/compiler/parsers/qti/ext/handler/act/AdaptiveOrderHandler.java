/*
 * Fills in the hooks of the base order handler for the order type "ACT Adaptive". The parameter
 * node it makes is typed ACT_ADAPTIVE_ORDERING and holds nothing else. The open and close hooks
 * only check their arguments for null. The documentation hook lists the node type and records "ACT
 * Adaptive" as the default order_type.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.act;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseOrderHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * ACT adaptive ordering extension.
 */
final class AdaptiveOrderHandler extends BaseOrderHandler {

    /**
     * One string serves as both the type passed to the base class and the documented default for
     * order_type.
     */
    final static String ORDER_TYPE = "ACT Adaptive";


    AdaptiveOrderHandler() {

        super(ORDER_TYPE);
    }


    @Override
    protected ContentNode makeParameterNode() {

        // The null second argument leaves the node without further data, and neither hook adds any
        // later.
        final ContentNode node = new ContentNode(NodeType.ACT_ADAPTIVE_ORDERING, null);

        return node;
    }


    @Override
    protected void performClose(final Element element, final QTIParserContext context, final Logger logger) {

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }


    @Override
    protected void performOpen(final Element element, final QTIParserContext context, final Logger logger) {

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }


    @Override
    protected void performUpdateDocumentation(final QTIDocumentation documentation) {

        documentation.addNodeType(NodeType.ACT_ADAPTIVE_ORDERING);
        documentation.setDefault("order_type", ORDER_TYPE, null);
    }

}
