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
import vue.exam.core.content.RequiredAttributeValidator;

/**
 * Handles the input validation extension provided by Pearson VUE.
 */
final class InputValidationHandler extends BaseQTIHandler {
    /**
     * Registered once when the class loads. Its validator requires INPUT_VALIDATORS on the place
     * holder.
     */
    private static final NodeType PLACE_HOLDER = NodeType.addNodeType(
            "place_holder", "Place Holder", new RequiredAttributeValidator(
               new AttributeKey[]{AttributeKey.INPUT_VALIDATORS}));

    /**
     * Calls super constructor with identifier.
     */
    InputValidationHandler() {
        super(VUEElement.INPUT_VALIDATION.toString());
    }

    /**
     * Takes the validator that was created back up to the input validation node
     * that the handler is working on.
     * @param element the element end tag
     * @param context the global parse context
     * @param logger the compile logger
     */
    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The current node is the place holder made in open.
        ContentNode[] inputValidators = (ContentNode[])context.getCurrentContentNode().getAttribute(AttributeKey.INPUT_VALIDATORS);

        if (inputValidators == null || inputValidators.length == 0) {
            logger.error("Expected only one input validator. Found: 0");
            return;
        }

        // More than one validator is logged, and only the first is kept.
        if (inputValidators.length != 1) {
            logger.error("Expected only one input validator. Found: " + inputValidators.length);
        }

        // The previous node is the one the input validation belongs to. The place holder is not
        // passed on.
        context.setAttribute(context.getPreviousContentNode(),
                AttributeKey.INPUT_VALIDATION, inputValidators[0]);
    }

    /**
     * Places a place holder node in the parse context - this is removed & attached to
     * the parent the input validation node when the element closes.
     * @param element the element start tag
     * @param context the global parse context
     * @param logger the compile logger
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        // Becomes the current node until close, holding the validators of nested elements.
        context.makeContentNode(PLACE_HOLDER);
    }

    /**
     * Nothing to do here.
     * @param documentation the object to be updated with the generated documentation
     */
    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        /* Nothing to do */
    }
}
