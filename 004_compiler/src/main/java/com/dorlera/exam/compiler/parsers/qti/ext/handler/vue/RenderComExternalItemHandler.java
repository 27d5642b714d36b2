/*
 * Compiles a COM external item element into a COM_INPUT page component and a COM_RESPONSE item.
 * makePageComponent makes a holder node of TEMP_COM_NODETYPE through the context, stores the new
 * COM_INPUT under TEMP_COM_COMPONENT on the holder, and returns the input. performClose reads the
 * holder back as the current node and builds a response named after the response type before it.
 * It copies the prog id, init string and initial response onto the response, sets default scoring
 * counts, and appends it to the ITEM's ITEMS array. The holder carries state between the two
 * steps, so makePageComponent must run before performClose.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BasePageComponentHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.ResponseTypeHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.AcceptEverythingValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class RenderComExternalItemHandler extends BasePageComponentHandler {

    /**
     * Attribute key, registered once when the class loads, under which the holder keeps its
     * COM_INPUT so that performClose can find the input again.
     */
    private static final AttributeKey TEMP_COM_COMPONENT = AttributeKey.addAttributeKey(
            1567178388,
            "temp_com_component", "Temp COM Component",
            ContentNode.class, null);

    /**
     * Node type for the holder node, registered when the class loads with an
     * AcceptEverythingValidator.
     */
    private static final NodeType TEMP_COM_NODETYPE = NodeType.addNodeType("temp_com_nodetype", "Temp COM NodeType",
            new AcceptEverythingValidator());

    RenderComExternalItemHandler(String strategyName) {

        super(strategyName, VUEElement.RENDER_COM_EXTERNAL_ITEM.toString());
    }

    @Override
    protected ContentNode makePageComponent(Element element, QTIParserContext context, Logger logger) {

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        Map<String, String> attributes = element.getAttributes();
        
        // ident and prog_id are removed from the map so that they become only the COM_INPUT's name
        // and PROG_ID and are not set with the other attributes; if an attribute is absent, its
        // variable is null.
        String ident = attributes.remove("ident");
        String progID = attributes.remove("prog_id");

        // Create a content node in memory to store the attributes of the components
        ContentNode tempCOMNode = context.makeContentNode(TEMP_COM_NODETYPE);

        // The input is created with new rather than through the context, so it is reachable only
        // through the holder's TEMP_COM_COMPONENT attribute and through the return value.
        ContentNode comInput = new ContentNode(NodeType.COM_INPUT, ident);
        context.setAttribute(tempCOMNode, TEMP_COM_COMPONENT, comInput);
        context.setAttribute(comInput, AttributeKey.PROG_ID, progID);
        // The remaining attributes go to the context's current node. performClose later reads
        // INIT_STRING and INITIAL_RESPONSE from the holder at that position.
        context.setAttributes(attributes);
        return comInput;
    }

    @Override
    protected void performClose(Element element, QTIParserContext context, Logger logger) {

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // This is the holder made in makePageComponent; its TEMP_COM_COMPONENT attribute gives
        // back the same COM_INPUT that was returned as the page component.
        ContentNode tempCOMNode = context.getCurrentContentNode();
        ContentNode input = (ContentNode)tempCOMNode.getAttribute(TEMP_COM_COMPONENT);

        // The node before the holder is taken as the response type: its IDENT names the response
        // and its RESPONSE_TYPE is copied onto the response.
        ContentNode responseType = context.getPreviousContentNode();
        ContentNode item = context.getPreviousContentNode(NodeType.ITEM);
        // With no ITEM node, the error is logged and no response is built, so the input gets no
        // INIT_STRING and nothing is added to ITEMS.
        if (item == null) {
            logger.error(element.getQualifiedName() + " must be a descendent element of &lt;item>");
        }
        else {
            String progID = (String)input.getAttribute(AttributeKey.PROG_ID);
            String initString = (String)tempCOMNode.getAttribute(AttributeKey.INIT_STRING);
            String name = (String)responseType.getAttribute(ResponseTypeHandler.IDENT);
            ContentNode response = new ContentNode(NodeType.COM_RESPONSE, name);
            context.setAttribute(response, AttributeKey.PROG_ID, progID);
            // The init string is set on both the input and the response so that the two carry the
            // same value; it is null if the holder has none.
            context.setAttribute(input, AttributeKey.INIT_STRING, initString);
            context.setAttribute(response, AttributeKey.INIT_STRING, initString);
            context.setAttribute(response, AttributeKey.RESPONSE_TYPE,
                    responseType.getAttribute(AttributeKey.RESPONSE_TYPE));
            // Links the response to its input component through the index that getResponseIndex
            // returns for the input.
            context.setAttribute(response, AttributeKey.INPUT_COMPONENT_INDEX,
                    getResponseIndex(context, logger, input));

            // set default values for scoring
            context.setAttribute(response, AttributeKey.COM_CORRECT_RESPONSE, "");
            // With these defaults, each COM response counts as one item, one scored and zero
            // unscored, with an empty correct response.
            context.setAttribute(response, AttributeKey.COM_ITEM_COUNT, 1);
            context.setAttribute(response, AttributeKey.COM_SCORED_COUNT, 1);
            context.setAttribute(response, AttributeKey.COM_UNSCORED_COUNT, 0);

            String attributeInitialResponse = (String)tempCOMNode.getAttribute(AttributeKey.INITIAL_RESPONSE);
            // The initial response is set only when present, so a missing one leaves the attribute
            // unset on the response rather than stored as null.
            if (attributeInitialResponse != null) {
                context.setAttribute(response, AttributeKey.INITIAL_RESPONSE, attributeInitialResponse);
            }
            
            context.addToAttributeArray(item, AttributeKey.ITEMS, response);

            
        }
    }

    @Override
    protected void performOpen(Element element, QTIParserContext context, Logger logger) {
        // Only checks the arguments; all node building happens in makePageComponent and
        // performClose.
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        documentation.addNodeType(NodeType.COM_RESPONSE);
        documentation.addNodeType(NodeType.COM_INPUT);
    }
}
