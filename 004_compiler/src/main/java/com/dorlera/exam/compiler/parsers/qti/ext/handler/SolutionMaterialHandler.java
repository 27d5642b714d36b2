package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * <p>
 * Handler for the QTI <code>solution_material</code> element.
 * </p><p>
 * The <code>solution_material</code> element is modelled like a <code>feedback_material</code> element: it becomes a
 * feedback material node holding its own page, and is added to the feedback materials of its parent node.
 * </p>
 */
final class SolutionMaterialHandler extends BaseQTIHandler {
    /**
     * Constructor.
     */
    SolutionMaterialHandler() {
        super(NodeType.FEEDBACK_MATERIAL, QTIElement.SOLUTION_MATERIAL.toString());
    }

    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        context.addToAttributeArray(context.getPreviousContentNode(), AttributeKey.FEEDBACK_MATERIALS, context.getCurrentContentNode());
    }

    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        final ContentNode pageDisplay = new ContentNode(NodeType.PAGE, context.createUniqueNodeName());
        context.setAttribute(pageDisplay, AttributeKey.PAGE_LAYOUT, new ContentNode(NodeType.BLOCK, null));

        final ContentNode feedbackMaterial = context.makeContentNode(NodeType.FEEDBACK_MATERIAL);
        context.setAttribute(feedbackMaterial, AttributeKey.PAGE, pageDisplay);
    }

    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
    }
}
