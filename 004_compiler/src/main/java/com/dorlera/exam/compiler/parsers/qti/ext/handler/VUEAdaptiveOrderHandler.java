/*
 * Handler for the "VUE Adaptive" order type. The base order handler receives the type string, and
 * this subclass supplies a parameter node of type VUE_ADAPTIVE_ORDERING. Opening and closing the
 * element only check that their arguments are non-null. Documentation lists that node type and the
 * order_type default.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class VUEAdaptiveOrderHandler extends BaseOrderHandler {
    
    /**
     * Passed to the base class and repeated literally as the documented order_type default.
     */
    static final String ORDER_TYPE = "VUE Adaptive";

    VUEAdaptiveOrderHandler () {
        super (VUEAdaptiveOrderHandler.ORDER_TYPE);
    }

    @Override
    protected ContentNode makeParameterNode () {
        // Created with a null second argument, so any parameters come from the base class.
        return new ContentNode (NodeType.VUE_ADAPTIVE_ORDERING, null);
    }

    @Override
    protected void performClose (final Element element,
                                 final QTIParserContext context,
                                 final Logger logger) {
        
        Validator.notNull ("element", element);
        Validator.notNull ("context", context);
        Validator.notNull ("logger", logger);
        
    }

    @Override
    protected void performOpen (final Element element,
                                final QTIParserContext context,
                                final Logger logger) {
        
        Validator.notNull ("element", element);
        Validator.notNull ("context", context);
        Validator.notNull ("logger", logger);
        
    }

    @Override
    protected void performUpdateDocumentation (final QTIDocumentation documentation) {
        documentation.addNodeType (NodeType.VUE_ADAPTIVE_ORDERING);
        documentation.setDefault ("order_type", "VUE Adaptive", null);
    }
    
}
