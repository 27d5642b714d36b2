/*
 * Supplies the "Random" order type to BaseOrderHandler. Each call to makeParameterNode returns a
 * fresh unnamed RANDOM_ORDERING_PARAMETERS node. The open and close hooks only check their
 * arguments and add nothing.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Extension for qti parser to handle Random order
 */
final class RandomOrderHandler extends BaseOrderHandler {

    /**
     * Passed to the base handler and documented as the default order_type value.
     */
    static final String ORDER_TYPE = "Random";

    RandomOrderHandler() {
        super(ORDER_TYPE);
    }

    /**
     * Returns a new node with no name on each call, so no parameter node is shared between
     * orderings.
     */
    @Override
    protected ContentNode makeParameterNode() {
        return new ContentNode(NodeType.RANDOM_ORDERING_PARAMETERS, null);
    }

    @Override
    protected void performClose(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    @Override
    protected void performOpen(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    /**
     * Documents both the parameter node type and the order_type default.
     */
    @Override
    protected void performUpdateDocumentation(QTIDocumentation documentation) {
        documentation.addNodeType(NodeType.RANDOM_ORDERING_PARAMETERS);
        documentation.setDefault("order_type", ORDER_TYPE, null);
    }

}
