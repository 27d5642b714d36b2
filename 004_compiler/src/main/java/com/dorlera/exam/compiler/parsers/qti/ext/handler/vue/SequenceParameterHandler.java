/*
 * Collects one named ordering parameter and stores it on the enclosing node's ORDER_PARAMETERS
 * node. open pushes a fresh NODE_TYPE node, which nested handlers fill with a single value or an
 * array under the validator's parameter keys. close reads the element's pname, takes the value
 * from that node, and resolves pname to an AttributeKey. It then sets that key on the
 * order-parameters node. Each failure on the way logs an error and stops, so nothing is stored.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.SequenceParameterNodeValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Map;
import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * The <TT>SequenceParameterHandler</TT> handles the parsing
 * of sequence parameter values.
 * <p>
 * The value collected for the parameter is stored under the attribute
 * named by <TT>pname</TT> in the <TT>AttributeKey.ORDER_PARAMETERS</TT>
 * node of the previous <TT>ContentNode</TT>.
 *
 * @see     vue.exam.core.content.ContentNode
 */
final class SequenceParameterHandler extends BaseQTIHandler {

    // ******************************************************
    //   FIELDS -- COMPONENT
    // ******************************************************

    static final NodeType NODE_TYPE = NodeType.addNodeType(
            "sequence_parameter",
            "Pearson VUE Sequence Parameters",
            new SequenceParameterNodeValidator());

    // ******************************************************
    //   INITIALIZERS -- COMPONENT
    // ******************************************************

    /**
     * {@inheritDoc}
     */
    SequenceParameterHandler() {
        // Registers by element name. The node type comes from the static NODE_TYPE registered with
        // its own validator.
        super(VUEElement.SEQUENCE_PARAMETER.toString());
    }

    // ******************************************************
    //   PROPERTIES -- BaseContentNodeHandler
    // ******************************************************

    /**
     * {@inheritDoc}
     */
    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // Make sure we have an empty node
        String value = element.getPCData();

        // Text content is reported as an error, but processing continues. The value must come from
        // child elements, not from text.
        if( !StringUtil.isEmpty(value) )
            logger.error(element.getQualifiedName() + " cannot contain CData");

        // Validate values
        Map<String, String> attrs = element.getAttributes();

        // pname must be present and non-empty. It is checked before the collected value is looked
        // at.
        final String pName = attrs.get("pname");

        // Check parameter
        if( StringUtil.isEmpty(pName) ) {
            logger.error("pname attribute is not specified or has an empty value");
            return;
        }

        // Get the node value
        ContentNode currentNode = context.getCurrentContentNode();
        // Nested handlers may fill either key on the node made in open. If neither is set, no
        // value is stored.
        Object parameterValue = currentNode.getAttribute(SequenceParameterNodeValidator.PARAMETER_VALUE);
        Object parameterValueArray = currentNode.getAttribute(SequenceParameterNodeValidator.PARAMETER_VALUE_ARRAY);

        // Check parameter
        if( parameterValue == null && parameterValueArray == null) {
            logger.error("Value of " + pName + " parameter is not set.");
            return;
        }

        // Get order parameters
        ContentNode previousNode = context.getPreviousContentNode();

        // ORDER_PARAMETERS must already exist on the node that encloses this parameter. This
        // handler never creates it; it only logs an error and returns.
        ContentNode orderParameters = (ContentNode)previousNode.getAttribute(AttributeKey.ORDER_PARAMETERS);

        if(orderParameters == null) {
            logger.error("Invalid state: order_parameters are null.");
            return;
        }

        // Get the appropriate attribute selector
        try {
            // An unknown pname raises NoSuchElementException, which is caught below and reported
            // with the name that failed.
            AttributeKey attributeKey = AttributeKey.selectorFromString(pName);
            // When both keys are set, the single value is stored and the array is ignored.
            Object paramValue = parameterValue != null ?
                    parameterValue : parameterValueArray;
            context.setAttribute(orderParameters, attributeKey, paramValue);

        } catch(NoSuchElementException nsee) {
            logger.error("Unable to resolve '" + pName + "' attribute.");
            return;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        // Only creates the collector node, so that child elements have a current node to write
        // into.
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // Create the node that collects the parameter value
        context.makeContentNode(NODE_TYPE);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
    }

}
