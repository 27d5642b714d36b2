/*
 * Turns a render_fib element into a response item plus a page input component. The prompt
 * attribute picks the pair: a short response item with a text field, or an essay item with an
 * essay text area. open reads the element's attributes and builds the response node under the
 * enclosing item, then builds the input component. It checks toolbar, alignment and flag
 * attributes against the chosen prompt and records the component's block index on the response.
 * While the element is open, an adapter registered as an open/close listener holds its attributes
 * to check elements opened meanwhile. close turns fibtype, minchars and maxchars into validator
 * nodes and merges them into the current node's INPUT_VALIDATION.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.vue.VUEElement;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.controllers.EssayToolbarType;
import vue.exam.driver.ui.controllers.InputType;
import vue.exam.driver.ui.controllers.TextAlignment;
import vue.exam.driver.ui.controllers.validator.LogicalOperator;
import vue.exam.driver.ui.controllers.validator.RelationalOperator;

/**
 * Implementation of a QTI handler that transforms a QTI render_fib tag into an
 * instance of our short response or essay content node.
 */
final class RenderFIBHandler extends BaseQTIHandler {

    /**
     * Attribute names read from the render_fib element; columns is used only for BOX prompts.
     */
    private static final String ATTRIBUTE_COLUMNS = "columns";
    private static final String ATTRIBUTE_FILL_IN_THE_BLANK_TYPE = "fibtype";
    private static final String ATTRIBUTE_MAXIMUM_CHARACTERS = "maxchars";
    private static final String ATTRIBUTE_MINIMUM_CHARACTERS = "minchars";
    private static final String ATTRIBUTE_PROMPT = "prompt";
    private static final String ATTRIBUTE_VALIDATOR_MESSAGE = "validator_message";

    /**
     * Only INTEGER and DECIMAL fibtypes get a type validator; any other input type maps to null,
     * and createTypeValidator then adds nothing.
     */
    private static final Map<InputType, NodeType> INPUT_TYPE_TO_VALIDATOR =
        new EnumMap<>(InputType.class);
    /**
     * One adapter per handler instance: open fills it with the element's attributes and registers
     * it, and close clears them and unregisters it.
     */
    private final OpenCloseAdapter openCloseAdapter = new OpenCloseAdapter();
    /**
     * Name passed to BasePageComponentHandler.getStrategy when placing the input component's index
     * in a block.
     */
    private final String strategyName;

    static {
        INPUT_TYPE_TO_VALIDATOR.put(InputType.INTEGER, NodeType.INTEGER_INPUT_VALIDATOR);
        INPUT_TYPE_TO_VALIDATOR.put(InputType.DECIMAL, NodeType.DECIMAL_INPUT_VALIDATOR);
    }

    /**
     * Registers for the render_fib element name.
     */
    RenderFIBHandler(String strategyName) {
        super(QTIElement.RENDER_FIB.toString());
        this.strategyName = strategyName;
    }

    /**
     * Sets key to Boolean.TRUE on the component only when the element attribute of the same name
     * equals "true", ignoring case. "false", any other text or a missing attribute leaves the
     * component attribute unset rather than setting it to false.
     */
    private static void addAttributeIfPresent(QTIParserContext context,
            Map<String, String> attributes,
            AttributeKey key,
            ContentNode inputComponent) {
        String attribute = attributes.get(key.toString());
        if (Boolean.TRUE.toString().equalsIgnoreCase(attribute)) {
            context.setAttribute(inputComponent, key, Boolean.TRUE);
        }
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // Clears the adapter's state and unregisters it, so the nested-element check stops at the
        // end of this render_fib.
        openCloseAdapter.setAttributes(null);
        context.removeOpenCloseListener(openCloseAdapter);

        // Validators come from this element's fibtype, minchars and maxchars; any INPUT_VALIDATION
        // already on the current node is appended so it still applies alongside them.
        List<ContentNode> inputValidators = createInputValidators(element, context);
        ContentNode currentNode = context.getCurrentContentNode();
        ContentNode validationNode = (ContentNode)
                                     currentNode.getAttribute(AttributeKey.INPUT_VALIDATION);
        if (validationNode != null) {
            inputValidators.add(validationNode);
        }

        // Two or more validators are folded into one LOGICAL_INPUT_VALIDATOR with AND, since only
        // one node is stored in INPUT_VALIDATION. Example: a fibtype mapping to INTEGER plus
        // minchars and maxchars gives three nodes, which become the children of one AND node.
        if (inputValidators.size() > 1) {
            ContentNode logicalNode =
                new ContentNode(NodeType.LOGICAL_INPUT_VALIDATOR, null);
            context.setAttribute(logicalNode,
                AttributeKey.LOGICAL_OPERATOR,
                LogicalOperator.AND.toString());
            context.setAttribute(logicalNode,
                AttributeKey.INPUT_VALIDATORS,
                inputValidators.toArray(new ContentNode[inputValidators.size()]));

            inputValidators.clear();
            inputValidators.add(logicalNode);
        }

        // With exactly one validator it is stored directly. With none, the current node's
        // INPUT_VALIDATION is left as it was; overwriteAttribute is used because the attribute may
        // already be set.
        if (!inputValidators.isEmpty()) {
            context.overwriteAttribute(currentNode,
                AttributeKey.INPUT_VALIDATION,
                inputValidators.get(0));
        }
    }

    /**
     * Creates the TEXT_FIELD or ESSAY_TEXT_AREA node for the prompt and registers it with the page
     * components. For BOX, the raw columns text is stored as TEXT_FIELD_SIZE without being parsed.
     */
    private static ContentNode createInputComponent(Element element,
            QTIParserContext context,
            Logger logger,
            PromptType promptType) {
        ContentNode inputComponent =
            new ContentNode(promptType.getInputType(), null);
        BasePageComponentHandler.addToPageComponents(
            context,
            logger,
            inputComponent);

        if (promptType.equals(PromptType.BOX)) {
            String widthString =
                element.getAttributeValue(ATTRIBUTE_COLUMNS);
            if (widthString != null) {
                context.setAttribute(inputComponent,
                    AttributeKey.TEXT_FIELD_SIZE.toString(),
                    widthString);
            }
        }
        return inputComponent;
    }

    /**
     * Builds validators in a fixed order: type, then minimum length (GTE), then maximum length
     * (LTE). Returns a mutable list, possibly empty, that close appends to.
     */
    private static List<ContentNode> createInputValidators(Element element,
            QTIParserContext context) {
        List<ContentNode> inputValidators = new ArrayList<>(0);
        Map<String, String> attributes = element.getAttributes();

        ContentNode typeValidatorNode =
            createTypeValidator(attributes.get(ATTRIBUTE_FILL_IN_THE_BLANK_TYPE));
        if (typeValidatorNode != null) {
            inputValidators.add(typeValidatorNode);
        }

        ContentNode gteLengthNode = createLengthValidator(
            attributes.get(ATTRIBUTE_MINIMUM_CHARACTERS),
            RelationalOperator.GTE,
            context);
        if (gteLengthNode != null) {
            inputValidators.add(gteLengthNode);
        }

        ContentNode lteLengthNode = createLengthValidator(
            attributes.get(ATTRIBUTE_MAXIMUM_CHARACTERS),
            RelationalOperator.LTE,
            context);
        if (lteLengthNode != null) {
            inputValidators.add(lteLengthNode);
        }
        return inputValidators;
    }

    /**
     * Returns null when StringUtil.isEmpty reports the value empty. Otherwise the length stays as
     * the attribute's text, unparsed, paired with the given operator; for example, minchars of 5
     * gives LENGTH "5" with GTE.
     */
    private static ContentNode createLengthValidator(String attributeValue,
            RelationalOperator operator,
            QTIParserContext context) {
        ContentNode lengthNode = null;
        if (!StringUtil.isEmpty(attributeValue)) {
            lengthNode =
                new ContentNode(NodeType.LENGTH_INPUT_VALIDATOR, null);
            context.setAttribute(lengthNode,
                AttributeKey.LENGTH.toString(),
                attributeValue);
            context.setAttribute(lengthNode,
                AttributeKey.RELATIONAL_OPERATOR,
                operator.toString());
        }
        return lengthNode;
    }

    /**
     * Creates the response item named by the current response type node's IDENT and copies its
     * RESPONSE_TYPE. It copies RESPONSE_REQUIRED only if that is set locally, then appends the
     * response to the nearest enclosing ITEM's ITEMS array.
     */
    private static ContentNode createResponseType(Element element,
            QTIParserContext context,
            PromptType promptType) {
        ContentNode currentNode = context.getCurrentContentNode();
        ContentNode responseNode = context.makeContentNode(promptType.getResponseType(),
                (String) currentNode.getAttribute(ResponseTypeHandler.IDENT));

        String responseType =
            (String) currentNode.getAttribute(AttributeKey.RESPONSE_TYPE);
        context.setAttribute(responseNode,
            AttributeKey.RESPONSE_TYPE,
            responseType);

        Boolean isRequired = (Boolean)
                             currentNode.getLocalAttribute(AttributeKey.RESPONSE_REQUIRED);
        if (isRequired != null) {
            context.setAttribute(responseNode,
                AttributeKey.RESPONSE_REQUIRED,
                isRequired);
        }

        // RESPONSE_REQUIRED is removed from the response type node whether or not it was present,
        // so the flag remains only on the response item.
        currentNode.removeAttribute(AttributeKey.RESPONSE_REQUIRED);

        String validatorMessage =
            element.getAttributeValue(ATTRIBUTE_VALIDATOR_MESSAGE);
        if (validatorMessage != null) {
            context.setAttribute(responseNode,
                AttributeKey.VALIDATOR_MESSAGE,
                validatorMessage);
        }

        ContentNode item = context.getPreviousContentNode(NodeType.ITEM);
        context.addToAttributeArray(item, AttributeKey.ITEMS, responseNode);
        return responseNode;
    }

    /**
     * Returns a validator node only when fibtype parses to a type present in
     * INPUT_TYPE_TO_VALIDATOR; any exception from parsing gives null.
     */
    private static ContentNode createTypeValidator(String attributeValue) {
        ContentNode typeNode = null;
        try {
            InputType type = InputType.fromString(attributeValue);
            NodeType validatorType = INPUT_TYPE_TO_VALIDATOR.get(type);
            if (validatorType != null) {
                typeNode =
                    new ContentNode(validatorType, null);
            }
        }
        catch (Exception ignore) {
            // Invalid input types are reported by setInputType
        }
        return typeNode;
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The adapter gets the attributes before it is registered, because its elementOpening
        // throws if they are unset.
        openCloseAdapter.setAttributes(element.getAttributes());
        context.addOpenCloseListener(openCloseAdapter);

        Map<String, String> attributes = element.getAttributes();
        // String.valueOf turns a missing prompt into the text "null". A missing prompt therefore
        // reaches PromptType.fromString as an unmatched value and is logged below, rather than
        // failing with a NullPointerException.
        String prompt = String.valueOf(attributes.get(ATTRIBUTE_PROMPT)).toUpperCase();
        try {
            // An unrecognised prompt throws NoSuchElementException here, before any node is
            // created, so the catch below only logs it.
            PromptType promptType = PromptType.fromString(prompt);
            final ContentNode responseNode = createResponseType(element, context, promptType);
            // setInputType branches on the response node's content type, so the response must be
            // created first.
            setInputType(context, logger, responseNode, attributes.get(ATTRIBUTE_FILL_IN_THE_BLANK_TYPE));
            final ContentNode inputComponent = createInputComponent(element, context, logger, promptType);
            // These flags are set before setToolbarType because it reads SHOW_EQUATION_EDITOR back
            // from the component to reject it with an EDIT_ONLY or NONE toolbar.
            addAttributeIfPresent(context, attributes, AttributeKey.SHOW_CHARACTER_COUNT, inputComponent);
            addAttributeIfPresent(context, attributes, AttributeKey.SHOW_EQUATION_EDITOR, inputComponent);
            addAttributeIfPresent(context, attributes, AttributeKey.SHOW_WORD_COUNT, inputComponent);
            setToolbarType(context,
                logger,
                responseNode,
                inputComponent,
                attributes.get(AttributeKey.ESSAY_TOOLBAR.toString()));
            setTextAlignment(context,
                logger,
                responseNode,
                inputComponent,
                attributes.get(AttributeKey.TEXT_ALIGNMENT.toString()));

            // The block index returned for the component is stored on the response as
            // INPUT_COMPONENT_INDEX, linking the two.
            int index = BasePageComponentHandler.addPageComponentIndexToBlock(context,
                logger,
                BasePageComponentHandler.getStrategy(strategyName),
                inputComponent);
            context.setAttribute(responseNode,
                AttributeKey.INPUT_COMPONENT_INDEX,
                index);
        }
        catch (NoSuchElementException ignored) {
            logger.error(prompt + " is not a supported value for the prompt attribute.");
        }
    }

    /**
     * For a short response, stores the parsed fibtype as INPUT_TYPE. For an essay, stores nothing
     * but checks that the previous content node's RESPONSE_TYPE is "String" and that the fibtype
     * is STRING. Any exception from parsing or these steps is logged as an invalid fibtype.
     */
    private static void setInputType(QTIParserContext context,
            Logger logger,
            ContentNode responseNode,
            String fibType) {
        try {
            InputType type = InputType.fromString(fibType);

            if (NodeType.SHORT_RESPONSE_ITEM.equals(responseNode.getContentType())) {
                context.setAttribute(responseNode,
                    AttributeKey.INPUT_TYPE,
                    type.toString());
            }
            else if (NodeType.ESSAY_ITEM.equals(responseNode.getContentType())) {
                final ContentNode responseTypeNode = context.getPreviousContentNode();
                final String responseType = (String) responseTypeNode.getAttribute(AttributeKey.RESPONSE_TYPE);
                // The comparison with "String" is exact. The error is logged without stopping, so
                // the STRING check below still runs and both errors can appear.
                if (!"String".equals(responseType)) {
                    logger.error("A fibtype of [" + InputType.STRING +
                                  "] must have a parent element of response_str.");
                }

                if (InputType.STRING != type) {
                    logger.error("A prompt of type [" + PromptType.EDITBOX +
                                  "] can only be used with a fibtype of [" + InputType.STRING + "].");
                }
            }
        }
        catch (Exception ignore) {
            logger.error("The specified fibtype value [" + fibType + "] is invalid.  Valid values are: " +
                          Arrays.toString(InputType.values()));
        }
    }

    /**
     * Alignment applies only to short responses: a non-empty value is parsed and set on the
     * component, and an invalid one is logged. For essays, any non-null value, even an empty one,
     * is an error.
     */
    private static void setTextAlignment(QTIParserContext context,
            Logger logger,
            ContentNode responseNode,
            ContentNode component,
            String alignment) {
        if (NodeType.SHORT_RESPONSE_ITEM.equals(responseNode.getContentType())) {
            try {
                if (alignment != null && alignment.length() > 0) {
                    TextAlignment type = TextAlignment.fromString(alignment);
                    context.setAttribute(component,
                        AttributeKey.TEXT_ALIGNMENT,
                        type.toString());
                }
            }
            catch (Exception ignore) {
                logger.error(String.format("The value [%s] specified for attribute [%s] is invalid. " +
                                            "  Valid values are: %s",
                    alignment,
                    AttributeKey.TEXT_ALIGNMENT.toString(),
                    Arrays.toString(TextAlignment.values())));
            }
        }
        else if (NodeType.ESSAY_ITEM.equals(responseNode.getContentType()) &&
                 alignment != null) {
            // If this is a essay text area, text alignment is not supported.
            logger.error("The attribute '" + AttributeKey.TEXT_ALIGNMENT.toString() +
                          "' may not be supplied when a prompt of type [" + PromptType.EDITBOX + "] is used");
        }
    }

    /**
     * For essays, a null or empty toolbar defaults to EDIT_ONLY and is set on both the response
     * and the component. For short responses, any non-null toolbar value, even an empty one, is an
     * error.
     */
    private static void setToolbarType(QTIParserContext context,
            Logger logger,
            ContentNode responseNode,
            ContentNode component,
            String toolbarType) {
        if (NodeType.ESSAY_ITEM.equals(responseNode.getContentType())) {
            final String typeString = ((toolbarType != null) && !"".equals(toolbarType)) ?
                                       toolbarType : EssayToolbarType.EDIT_ONLY.toString();

            // type stays null when parsing fails. This skips the equation editor check below, so
            // only the invalid-value error is logged.
            EssayToolbarType type = null;
            try {
                type = EssayToolbarType.fromString(typeString);
                context.setAttribute(responseNode,
                    AttributeKey.ESSAY_TOOLBAR,
                    type.toString());
                context.setAttribute(component,
                    AttributeKey.ESSAY_TOOLBAR,
                    type.toString());

            }
            catch (Exception ignore) {
                logger.error("The specified toolbar value '" + toolbarType +
                              "' is invalid. Valid values are: " + Arrays.toString(EssayToolbarType.values()));

            }
            if (type == EssayToolbarType.EDIT_ONLY ||
                    type == EssayToolbarType.NONE) {
                //In this case, they cannot specify show_equation_editor attribute
                final Boolean attribute = (Boolean)
                                          component.getAttribute(AttributeKey.SHOW_EQUATION_EDITOR);
                if (Boolean.TRUE.equals(attribute)) {
                    logger.error("The attribute '" + AttributeKey.SHOW_EQUATION_EDITOR.toString() +
                                  "' may not be set to true when attribute '" +
                                  AttributeKey.ESSAY_TOOLBAR.toString() +
                                  "' is '" +
                                  EssayToolbarType.EDIT_ONLY.toString() +
                                  "' or '" +
                                  EssayToolbarType.NONE.toString() +
                                  "'.");
                }
            }

        }
        else if (NodeType.SHORT_RESPONSE_ITEM.equals(responseNode.getContentType()) &&
                 toolbarType != null) {
            //If this is a text field, the essay toolbar is not supported.
            logger.error("The attribute '" + AttributeKey.ESSAY_TOOLBAR.toString() +
                          "' may not be supplied when a prompt of type [" + PromptType.BOX + "] is used.");
        }
    }

    /**
     * Registers the response, input and type validator node types with the documentation.
     */
    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        documentation.addNodeType(PromptType.BOX.getInputType());
        documentation.addNodeType(PromptType.BOX.getResponseType());
        documentation.addNodeType(PromptType.EDITBOX.getInputType());
        documentation.addNodeType(PromptType.EDITBOX.getResponseType());
        documentation.addNodeType(NodeType.SHORT_RESPONSE_ITEM);
        documentation.addNodeType(NodeType.ESSAY_ITEM);
        for (NodeType nodeType : INPUT_TYPE_TO_VALIDATOR.values()) {
            documentation.addNodeType(nodeType);
        }
    }

    /**
     * Listener active between open and close of a render_fib. For each element opening while it is
     * registered, it reports a character count validator that conflicts with minchars or maxchars
     * on the render_fib.
     */
    private static final class OpenCloseAdapter implements OpenCloseListener {

        private Map<String, String> attributes;

        @Override
        public void elementClosed(Element element,
                QTIParserContext context,
                Logger logger) {
        }

        @Override
        public void elementOpening(Element element,
                QTIParserContext context,
                Logger logger) {
            // attributes is null before open and after close, so a call here at those times is
            // rejected as an illegal state.
            if (attributes == null) {
                throw new IllegalStateException("attributes not set");
            }

            // Only the presence of minchars or maxchars counts, not their values, so even an empty
            // minchars triggers the error.
            if (VUEElement.CHARACTER_COUNT_VALIDATOR.toString().equals(element.getQualifiedName()) &&
                (attributes.containsKey(ATTRIBUTE_MAXIMUM_CHARACTERS) ||
                attributes.containsKey(ATTRIBUTE_MINIMUM_CHARACTERS))) {
                logger.error(VUEElement.CHARACTER_COUNT_VALIDATOR +
                              " must not be used when minchars or maxchars is specified on " +
                              QTIElement.RENDER_FIB);
            }
        }

        public void setAttributes(@Nullable Map<String, String> attributes) {
            this.attributes = attributes;
        }
    }

    /**
     * Maps the prompt attribute to the response item type and the input component type: BOX gives
     * a short response item with a text field, and EDITBOX an essay item with an essay text area.
     */
    private enum PromptType {
        BOX("BOX", NodeType.SHORT_RESPONSE_ITEM, NodeType.TEXT_FIELD),
        EDITBOX("EDITBOX", NodeType.ESSAY_ITEM, NodeType.ESSAY_TEXT_AREA);

        private final NodeType inputType;

        private final String name;

        private final NodeType nodeType;

        /**
         * Arguments are the prompt name, then the response item type, then the input component
         * type; getResponseType returns the second.
         */
        PromptType(final String name,
            final NodeType nodeType,
            final NodeType inputType) {
            Validator.notNull("name", name);
            Validator.notNull("nodeType", nodeType);
            Validator.notNull("inputType", inputType);

            this.name = name;
            this.nodeType = nodeType;
            this.inputType = inputType;
        }

        /**
         * Matches case-insensitively against each constant's name. It throws
         * NoSuchElementException when none matches, which open catches to log the bad prompt.
         */
        private static PromptType fromString(String operand) {
            Validator.notNull("operand", operand);
            for (PromptType operator : values()) {
                if (operator.toString().equalsIgnoreCase(operand)) {
                    return operator;
                }
            }
            throw new NoSuchElementException("Invalid Prompt: " + operand);
        }

        NodeType getInputType() {
            return inputType;
        }

        NodeType getResponseType() {
            return nodeType;
        }

        @Override
        public String toString() {
            return name;
        }
    }

}
