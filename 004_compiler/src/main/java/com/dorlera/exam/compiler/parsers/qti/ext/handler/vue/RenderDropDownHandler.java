/*
 * Turns a dropdown render element, placed under a response type, into a DROP_DOWN_ITEM response
 * plus a COMBO_BOX input component. All the work happens in open. It reads the ident, response
 * type and required flag from the current node, makes the response, and appends it to the ITEM's
 * ITEMS array. It then registers the combo box as a page component and stores the combo box's
 * block index on the response as INPUT_COMPONENT_INDEX. close only checks its arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BasePageComponentHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.ResponseTypeHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class RenderDropDownHandler extends BaseQTIHandler {

    /**
     * Name passed to BasePageComponentHandler.getStrategy to choose how the combo box's index is
     * placed in the block.
     */
    private final String strategyName;

    RenderDropDownHandler(String strategyName) {
        super(NodeType.DROP_DOWN_ITEM, VUEElement.RENDER_DROPDOWN.toString());
        this.strategyName = strategyName;
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The current node is taken as the response type; its IDENT becomes the response's name
        // and its RESPONSE_TYPE is copied onto the response.
        ContentNode responseTypeNode = context.getCurrentContentNode();
        String ident = (String)responseTypeNode.getAttribute(ResponseTypeHandler.IDENT);
        String responseType = (String)responseTypeNode.getAttribute(AttributeKey.RESPONSE_TYPE);
        // getLocalAttribute reads only a flag set on this node itself. Removing it moves the flag
        // from the response type to the response, which receives it at the end only when it was
        // set.
        Boolean isRequired = (Boolean)responseTypeNode.getLocalAttribute(AttributeKey.RESPONSE_REQUIRED);
        responseTypeNode.removeAttribute(AttributeKey.RESPONSE_REQUIRED);

        ContentNode response = context.makeContentNode(NodeType.DROP_DOWN_ITEM, ident);
        context.setAttribute(response, AttributeKey.RESPONSE_TYPE, responseType);
        // The combo box has no name; it is reached only through the page components and the index
        // stored on the response.
        ContentNode inputComponent = new ContentNode(NodeType.COMBO_BOX, null);
        String widthAttr = element.getAttributeValue(AttributeKey.WIDTH.toString());
        // WIDTH is copied only when the element has a width attribute; otherwise the combo box has
        // no width set.
        if (widthAttr != null) {
            context.setAttribute(inputComponent, AttributeKey.WIDTH, widthAttr);
        }

        ContentNode item = context.getPreviousContentNode(NodeType.ITEM);
        context.addToAttributeArray(item, AttributeKey.ITEMS, response);

        // The combo box is added to the page components first, then its index in the block is
        // computed with the chosen strategy, and that index links the response to its input.
        BasePageComponentHandler.addToPageComponents(context, logger, inputComponent);
        int index = BasePageComponentHandler.addPageComponentIndexToBlock(context, logger,
                BasePageComponentHandler.getStrategy(this.strategyName), inputComponent);
        context.setAttribute(response, AttributeKey.INPUT_COMPONENT_INDEX, index);
        if (isRequired != null) {
            context.setAttribute(response, AttributeKey.RESPONSE_REQUIRED, isRequired);
        }

    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {}
}
