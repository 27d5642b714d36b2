package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.NodeType;
import vue.exam.core.util.CaseInsensitiveMap;

/**
 * <p>
 * The handler for a document element that points to a declarative, variable set/modification command whose type is determined
 * by the value of the <code>action</code> attribute.
 * </p><p>
 * This element's <code>action</code> attribute may be of one of the following values: "set", "add", "subtract", "divide",
 * "multiply" and "setmax".  If none are given, "set" will be assumed.  The value for each of these actions will be in the text
 * anchored to the element.
 * </p><p>
 * Model creation results in a child {@link NodeType node} whose {@code NodeType} reflects
 * the action that this node carries out.
 * </p>
 */
final class SetVarHandler extends BaseQTIHandler {
    /**
     * The name of the action attribute.
     */
    private static final String ACTION_ATTRIBUTE = "action";

    /**
     * The actions that are correlated with and that produce objects whose nodes are of the mapped type.
     */
    private static final Map<String, NodeType> ACTION_TO_NODETYPES = new CaseInsensitiveMap<>();

    /**
     * The value that will be used for the action if one is not explicitly set.
     */
    private static final String DEFAULT_VALUE = "set";

    static {
        ACTION_TO_NODETYPES.put("add", NodeType.ADD_ACTION);
        ACTION_TO_NODETYPES.put("subtract", NodeType.SUBTRACT_ACTION);
        ACTION_TO_NODETYPES.put("divide", NodeType.DIVIDE_ACTION);
        ACTION_TO_NODETYPES.put("multiply", NodeType.MULTIPLY_ACTION);
        ACTION_TO_NODETYPES.put("set", NodeType.SET_ACTION);
        ACTION_TO_NODETYPES.put("setmax", NodeType.SET_MAX_ACTION);
    }

    /**
     * Creates a new instance.
     */
    SetVarHandler() {
        super(QTIElement.SET_VAR.toString());
    }

    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        final String actionType = element.getAttributeValue(ACTION_ATTRIBUTE, DEFAULT_VALUE);
        final NodeType nodeType = ACTION_TO_NODETYPES.get(actionType);
        if (nodeType == null) {
            logger.error(
                    "The " + element.getQualifiedName() + " element must contain a valid action. Valid actions are: " +
                            ACTION_TO_NODETYPES.keySet() + ". Found: " + actionType
            );

        } else {
            context.makeContentNode(nodeType);

            final Map<String, String> attributes = element.getAttributes();
            attributes.remove(ACTION_ATTRIBUTE);
            context.setAttributes(attributes);

            final String pcData = element.getPCData();
            if (StringUtil.isEmpty(pcData)) {
                logger.error("The " + element.getQualifiedName() + " element must contain PCData.");

            } else {
                context.setAttribute(AttributeKey.VALUE, pcData);
            }

            context.addToAttributeArray(context.getPreviousContentNode(), AttributeKey.RESPONSE_ACTIONS, context.getCurrentContentNode());
        }
    }

    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        for (final NodeType nodeType : ACTION_TO_NODETYPES.values()) {
            documentation.addNodeType(nodeType);
        }
    }
}
