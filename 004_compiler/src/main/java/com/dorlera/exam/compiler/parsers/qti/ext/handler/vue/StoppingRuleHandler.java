/*
 * Builds a STOPPING_RULE node from one element and stores it as the parameter value of the
 * enclosing sequence-parameter collector. In close, the varName and operator attributes and the
 * trimmed text are validated, in that order, and each failure logs an error and returns. The three
 * values are then moved into the attribute map under AttributeKey names. The map goes onto a new,
 * unregistered ContentNode, which is then stored under the validator's PARAMETER_VALUE key. open
 * does nothing.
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

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class StoppingRuleHandler extends BaseQTIHandler {

    // ******************************************************
    //   INITIALIZERS -- COMPONENT
    // ******************************************************

    /**
     * {@inheritDoc}
     */
    StoppingRuleHandler() {
        // The STOPPING_RULE type given here is also used for the node built directly in close.
        super(NodeType.STOPPING_RULE, VUEElement.STOPPING_RULE.toString());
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

        // The stopping rule node is not made the current content node;
        // it is stored as the parameter value of the current node.

        Map<String,String> attrs = element.getAttributes();

        // Both are removed so that the original names do not appear in the attribute map, since
        // they are re-added under AttributeKey names below.
        String varName = attrs.remove("varName");
        String operator = attrs.remove("operator");

        // Get the text value
        String value = element.getPCData();

        // Trimming turns "  12 " into "12", while whitespace-only text becomes empty and fails the
        // value check below.
        if( value != null )
            value = value.trim();

        // The first missing part stops processing, so only one error is reported even when several
        // parts are missing.
        if( StringUtil.isEmpty(varName) ) {
            logger.error("varName attribute is not specified or has an empty value");
            return;
        }

        if( StringUtil.isEmpty(operator) ) {
            logger.error("operator attribute is not specified or has an empty value");
            return;
        }

        // Value must not be empty
        if( StringUtil.isEmpty(value) ) {
            logger.error(element.getQualifiedName() + " must contain a value.");
            return;
        }

        // Move values to attribute map

        attrs.put(AttributeKey.STOPPING_RULE_VARIABLE_NAME.toString(), varName);
        // Any other attributes of the element remain in the map alongside these three.
        attrs.put(AttributeKey.OPERATOR.toString(), operator);
        attrs.put(AttributeKey.VALUE.toString(), value);

        // Make the stopping rule node

        ContentNode srNode = new ContentNode(NodeType.STOPPING_RULE, null);
        // The node is built with new rather than makeContentNode and given no name, so it never
        // becomes the current node.
        context.setAttributes(srNode, attrs);

        // The two-argument form names no node. The rule therefore goes to the current node, which
        // should be the collector opened by SequenceParameterHandler, and its close then reads it
        // from PARAMETER_VALUE.
        context.setAttribute(SequenceParameterNodeValidator.PARAMETER_VALUE, srNode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        // Nothing is made on open, because the rule needs the element's text, which close reads.
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {

    }

}
