/*
 * Turns a scanned response element into a scanned response item and a scanned response page
 * component. open takes the current response type node and moves its ident, response type,
 * cardinality and required flag onto a new SCANNED_RESPONSE_ITEM added to the enclosing item. It
 * then checks and stores min and max responses, creates the component with its paper size and
 * links it to the response by block index. close only checks its arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Arrays;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.components.scannedresponse.PaperSize;

/**
 * Implementation of a QTI handler that transforms a VUE RenderScannedResponse
 * into a scanned response item and its input component.
 */
public final class RenderScannedResponseHandler extends BaseQTIHandler {

    /**
     * Name passed to BasePageComponentHandler.getStrategy when placing the component's index in a
     * block.
     */
    private String strategyName;

    public RenderScannedResponseHandler(final String elementName, final String strategyName) {
        super(elementName);
        this.strategyName = strategyName;
    }

    /**
     * Nothing is built at close; all nodes are created in open.
     */
    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    /**
     * Creates the SCANNED_RESPONSE_COMPONENT, registers it as a page component and sets its paper
     * size, using LETTER when the attribute is absent. It records the component's block index on
     * the response as INPUT_COMPONENT_INDEX.
     */
    private void createInputComponent(final Element element,
            final QTIParserContext context,
            final Logger logger,
            final ContentNode response) {
        final ContentNode inputComponent = new ContentNode(NodeType.SCANNED_RESPONSE_COMPONENT, null);
        BasePageComponentHandler.addToPageComponents(context,
            logger,
            inputComponent);

        setPaperSize(context,
            logger,
            inputComponent,
            element.getAttributeValue(AttributeKey.PAPER_SIZE.toString(),
                PaperSize.LETTER.toString()));
        final int index = BasePageComponentHandler.addPageComponentIndexToBlock(context,
            logger,
            BasePageComponentHandler.getStrategy(strategyName),
            inputComponent);
        context.setAttribute(response,
            AttributeKey.INPUT_COMPONENT_INDEX,
            index);
    }

    /**
     * Copies data from the response type node onto a new SCANNED_RESPONSE_ITEM, then removes
     * IDENT, RESPONSE_TYPE and IS_MULTIPLE_RESPONSE from that node, so this response consumes
     * them. RESPONSE_REQUIRED is copied and removed only when set locally.
     */
    private static ContentNode createResponse(final Element element,
            final QTIParserContext context,
            final Logger logger,
            final ContentNode responseTypeNode,
            final Boolean multipleChoice) {
        String ident =
            (String) responseTypeNode.getAttribute(ResponseTypeHandler.IDENT);
        String responseType =
            (String) responseTypeNode.getAttribute(AttributeKey.RESPONSE_TYPE);

        final ContentNode response =
            context.makeContentNode(NodeType.SCANNED_RESPONSE_ITEM, ident);
        context.setAttribute(response,
            AttributeKey.RESPONSE_TYPE,
            responseType);
        context.setAttribute(response,
            AttributeKey.IS_MULTIPLE_RESPONSE,
            multipleChoice);

        Boolean isRequired = (Boolean)
                             responseTypeNode.getLocalAttribute(AttributeKey.RESPONSE_REQUIRED);
        if (isRequired != null) {
            context.setAttribute(response,
                AttributeKey.RESPONSE_REQUIRED,
                isRequired);
            responseTypeNode.removeAttribute(AttributeKey.RESPONSE_REQUIRED);
        }

        responseTypeNode.removeAttribute(ResponseTypeHandler.IDENT);
        responseTypeNode.removeAttribute(AttributeKey.RESPONSE_TYPE);
        responseTypeNode.removeAttribute(AttributeKey.IS_MULTIPLE_RESPONSE);

        //Add to the enclosing item
        final ContentNode item = context.getPreviousContentNode(NodeType.ITEM);
        context.addToAttributeArray(item,
            AttributeKey.ITEMS,
            response);

        // multipleChoice is unboxed to boolean here, so the response type node must carry
        // IS_MULTIPLE_RESPONSE; a null value would throw NullPointerException.
        validateMinMaxNumber(multipleChoice, element, context, logger, response);
        return response;
    }

    /**
     * Defaults to 1 when the attribute is absent. Errors are logged, not thrown, so the returned
     * value may still be out of range: "0" logs an error and returns 0, "abc" logs an error and
     * returns 1, "12" only logs a warning and returns 12.
     */
    private static int getValidatedMaxResponses(final Element element,
                                                final AttributeKey key,
                                                final Logger logger) {
        int result = 1;
        final String attrName = key.toString();
        final String attrValue = element.getAttributeValue(attrName);
        if (null != attrValue) {
            try {
                result = Integer.parseInt(attrValue);
            }
            catch (final NumberFormatException ignored)
            {
                logger.error("Attribute " + attrName + " must be an integer; \"" + attrValue + "\" is not a valid value.");
            }
            if (result < 1) {
                logger.error("Attribute " + attrName + " must be > 0.");
            }
            if (result > 10) {
                logger.warning("Attribute " + attrName + " is > 10.  Was " + result + " intentional?");
            }
        }
        return result;
    }

    /**
     * Starts from the key's default. An unparseable value logs an error and keeps that default; a
     * negative value is logged but still returned.
     */
    private static int getValidatedMinResponses(final Element element,
                                                final AttributeKey key,
                                                final Logger logger) {
        int result = (Integer) key.getDefault();
        final String attrName = key.toString();
        final String attrValue = element.getAttributeValue(attrName);
        if (attrValue != null) {
            try {
                result = Integer.parseInt(attrValue);
            }
            catch (final NumberFormatException ignored)
            {
                logger.error("Attribute " + attrName + " must be an integer; \"" + attrValue + "\" is not a valid value.");
            }
            if (result < 0) {
                logger.error("Attribute " + attrName + " must be >= 0.");
            }
        }
        return result;
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // IS_MULTIPLE_RESPONSE is read before createResponse, because createResponse removes it
        // from the response type node.
        final ContentNode responseTypeNode = context.getCurrentContentNode();
        Boolean isMultipleChoice = (Boolean)
                                   responseTypeNode.getAttribute(AttributeKey.IS_MULTIPLE_RESPONSE);
        final ContentNode response = createResponse(element, context, logger, responseTypeNode, isMultipleChoice);

        createInputComponent(element,
            context,
            logger,
            response);
    }

    /**
     * Stores the parsed PaperSize's name. On an invalid value the error is logged and PAPER_SIZE
     * stays unset on the component.
     */
    private static void setPaperSize(final QTIParserContext context,
                                     final Logger logger,
                                     final ContentNode inputComponent,
                                     final String paperSizeValue)
    {
        try {
            context.setAttribute(inputComponent,
                AttributeKey.PAPER_SIZE,
                PaperSize.fromString(paperSizeValue).toString());
        }
        catch (final Exception ignore) {
            logger.error("The specified paper size value '" + paperSizeValue +
                "' is invalid. Valid values are: " + Arrays.toString(PaperSize.values()));
        }
    }

    /**
     * Checks that max is at least min and that max fits the cardinality: single allows only 1, and
     * multiple needs at least 2. Example: multiple cardinality with MAX_RESPONSES absent gives max
     * 1 and logs an error. Both values are stored as strings even when errors were logged.
     */
    private static void validateMinMaxNumber(final boolean isMultipleChoice,
            final Element element,
            final QTIParserContext context,
            final Logger logger,
            final ContentNode response) {
        int min = getValidatedMinResponses(element, AttributeKey.MIN_RESPONSES, logger);
        int max = getValidatedMaxResponses(element, AttributeKey.MAX_RESPONSES, logger);

        if (max < min) {
            logger.error("Attribute " + AttributeKey.MAX_RESPONSES.toString() + " is set to " + max +
                " but must be >= " + AttributeKey.MIN_RESPONSES.toString() + ", which is set to " + min + '.');
        }
        //if rcardinality is set to multiple, max must allow more than one response.
        if (isMultipleChoice) {
            if (max < 2) {
                logger.error("Attribute " + AttributeKey.MAX_RESPONSES.toString() + " cannot be set to " + max +
                    " when rcardinality is set to multiple.");
            }
        }
        else {
            //if rcardinality is set to single, then max can only be 1.
            if (max > 1) {
                logger.error("Attribute " + AttributeKey.MAX_RESPONSES.toString() +
                    " must be set to 1 when rcardinality is set to single.");
            }
        }
        context.setAttribute(response,
            AttributeKey.MIN_RESPONSES,
            String.valueOf(min));
        context.setAttribute(response,
            AttributeKey.MAX_RESPONSES,
            String.valueOf(max));
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
    }

}
