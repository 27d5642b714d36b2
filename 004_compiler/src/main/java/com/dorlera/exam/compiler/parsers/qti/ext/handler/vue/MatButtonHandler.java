/*
 * Builds a material-button page component by overriding three hooks of BasePageComponentHandler.
 * makePageComponent creates the MATERIAL_BUTTON node, performOpen applies the element's attributes
 * to it, and performClose only checks its arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BasePageComponentHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.PageComponentAccumulator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class MatButtonHandler extends BasePageComponentHandler {

    MatButtonHandler(String strategyName, PageComponentAccumulator componentAccumulator) {
        super(strategyName, componentAccumulator, VUEElement.MAT_BUTTON.toString());
        // The accumulator is checked here, after super has already received it.
        Validator.notNull("componentAccumulator", componentAccumulator);
    }

    @Override
    protected ContentNode makePageComponent(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The returned node is the page component that the base class works with.
        return context.makeContentNode(NodeType.MATERIAL_BUTTON);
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

        // All attributes are applied as they are, with no keys renamed or removed.
        context.setAttributes(element.getAttributes());
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        documentation.addNodeType(NodeType.MATERIAL_BUTTON);
    }
}
