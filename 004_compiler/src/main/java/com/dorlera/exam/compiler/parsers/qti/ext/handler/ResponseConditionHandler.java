package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Represents a {@link QTIElementHandler} for {@code <i>ResponseCondition</i>}
 * elements.
 *
 */
final class ResponseConditionHandler extends BaseQTIHandler {

    /**
     * Constructs an instance.
     */
    ResponseConditionHandler() {
        // The handler is registered under the respcondition element name and tags its nodes as
        // RESPONSE_CONDITION.
        super(NodeType.RESPONSE_CONDITION, QTIElement.RESPONSE_CONDITION.toString());
    }

    @Override
    public void close(final Element element, final QTIParserContext context,
            final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // Add this 'ResponseCondition' ContentNode as one of the array entries
        // in the 'ResponseConditions' attribute of the enclosing rule set node.
        // First, get the 'ResponseCondition' node.
        final ContentNode condition = context.getCurrentContentNode();

        // Then get the rule set node as the 'previous' ContentNode relative
        // to the 'ResponseCondition' node.
        final ContentNode ruleSet = context.getPreviousContentNode();
        // Runs in close, so every child of the condition has already been handled; each condition
        // is appended once, so the rule set's array keeps document order.
        context.addToAttributeArray(ruleSet, AttributeKey.RESPONSE_CONDITIONS,
                condition);
    }

    @Override
    public void open(final Element element, final QTIParserContext context,
            final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // setAttributes below names no node, so this node must be created first for the attributes
        // to land on it.
        context.makeContentNode(NodeType.RESPONSE_CONDITION, null);

        // The rename works on a copy, so the element's own attribute map keeps its respident key.
        final Map<String, String> attributes = new HashMap<>(
                element.getAttributes());
        ElementUtil.renameKey("respident",
                AttributeKey.RESPONSE_NAME, attributes);
        context.setAttributes(attributes);
    }

    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        documentation.setDefault("respcondition", "null", null);
    }
}
