/*
 * Turns a comparison-validator element into a COMPARISON_INPUT_VALIDATOR node and appends it to
 * the enclosing node's INPUT_VALIDATORS array. The operand's Java type comes from the INPUT_TYPE
 * of the short-response item that encloses it, looked up in VALUE_TO_CLASS. The value text is then
 * converted to that type. All the work happens in open, and close only checks its arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.ClassUtil;
import com.dorlera.util.Validator;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.UnknownTypeWrapper;
import vue.exam.core.util.CaseInsensitiveMap;

final class ComparisonValidatorHandler extends BaseQTIHandler {
    /**
     * Matches input-type names without regard to case, so Integer or INTEGER both give BigInteger.
     * A name that is not listed gives null.
     */
    private static final Map<String, Class<?>> VALUE_TO_CLASS = new CaseInsensitiveMap();
    static {
        VALUE_TO_CLASS.put("integer", BigInteger.class);
        VALUE_TO_CLASS.put("decimal", BigDecimal.class);
        VALUE_TO_CLASS.put("string", String.class);
    }

    /**
     * Constructor.
     */
    ComparisonValidatorHandler() {
        super(NodeType.COMPARISON_INPUT_VALIDATOR, VUEElement.COMPARISON_VALIDATOR.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // This map is edited in place: operator is renamed and value is removed. After that, only
        // the leftover attributes are copied onto the node, and value is not copied as plain text.
        final Map<String, String> attributes = element.getAttributes();

        // Rename the operator
        ElementUtil.renameKey("operator", AttributeKey.RELATIONAL_OPERATOR, attributes);

        // Deal with the value
        final String comparisonValue = attributes.remove("value");
        // The input type comes from the short-response item node that the context returns for that
        // type. If that node has no INPUT_TYPE, the map lookup below gives null.
        final String inputType =
                (String) context.getPreviousContentNode(NodeType.SHORT_RESPONSE_ITEM).getAttribute(
                        AttributeKey.INPUT_TYPE);

        // Make the node
        final ContentNode comparisonNode = context.makeContentNode(NodeType.COMPARISON_INPUT_VALIDATOR);

        // For an unknown input type the error is logged and no OPERAND is set, but the node is
        // still built and added to INPUT_VALIDATORS.
        final Class<?> desiredClass = VALUE_TO_CLASS.get(inputType);
        if (desiredClass == null) {
            logger.error("Unexpected response type found: " + inputType);
        } else {
            try {
                // makeInstance builds an instance of the chosen class from the value text. For
                // example, input type decimal with value 2.5 gives a BigDecimal of 2.5. With input
                // type integer, the same text fails, and the catch logs it as an invalid value.
                Comparable<?> theInstance = 
                        (Comparable<?>) ClassUtil.makeInstance(desiredClass, comparisonValue);
                // The operand is stored in an UnknownTypeWrapper rather than directly, and the
                // comparable is kept inside it.
                UnknownTypeWrapper<Comparable<?>> unknownType = new UnknownTypeWrapper<Comparable<?>>(theInstance);
                context.setAttribute(comparisonNode, AttributeKey.OPERAND, unknownType);
            } catch (Exception ignore) {
                // Log the error
                logger.error("The value attribute for the " + element.getQualifiedName()
                        + " element is invalid: " + comparisonValue);
            }
        }

        // Set converted attributes
        context.setAttributes(comparisonNode, attributes);

        // Add to the attributes
        context.addToAttributeArray(context.getPreviousContentNode(),
                AttributeKey.INPUT_VALIDATORS, comparisonNode);
    }

    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        // Documents the defaults of RELATIONAL_OPERATOR and OPERAND, and lists value as character
        // data, not as an attribute.
        documentation.setDefault("operator",
                String.valueOf(AttributeKey.RELATIONAL_OPERATOR.getDefault()), null);
        documentation.setPCDataDefault("value",
                String.valueOf(AttributeKey.OPERAND.getDefault()));
    }
}
