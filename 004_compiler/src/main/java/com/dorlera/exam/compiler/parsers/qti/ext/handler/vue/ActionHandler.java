/*
 * Builds an unnamed ACCOMMODATION_ACTION node from an action element and adds it to the ACTIONS
 * array of the node before it. Open makes the node current and sets the element's attributes on
 * it, renaming trigger to triggers. Close then adds the still-current action to the previous
 * node's array. Child elements handled in between, such as button images, put their values on this
 * action while it is current.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.NodeType;

/**
 * QTI to VUE handler for the pearsonvue:action tag.
 * <p>
 * This tag will compile into a VUE Action and all of its attributes.
 */
final class ActionHandler extends BaseQTIHandler {

    /**
     * Constructor
     */
    ActionHandler() {
        // Passes the node type along with the element name.
        super(NodeType.ACCOMMODATION_ACTION, VUEElement.ACTION.toString());
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.QTIHandler#close(com.dorlera.exam.compiler
     * .parsers.xml.Element,
     * com.dorlera.exam.compiler.parsers.qti.QTIParserContext, com.dorlera.exam.compiler.Logger)
     */
    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        // Open made the action current, so here the current node is the action and the previous
        // node is its container. Each action element adds one more entry to that container's
        // ACTIONS array.
        context.addToAttributeArray(context.getPreviousContentNode(), AttributeKey.ACTIONS, context.getCurrentContentNode());
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.QTIHandler#open(com.dorlera.exam.compiler
     * .parsers.xml.Element,
     * com.dorlera.exam.compiler.parsers.qti.QTIParserContext, com.dorlera.exam.compiler.Logger)
     */
    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // create content node
        context.makeContentNode(NodeType.ACCOMMODATION_ACTION);

        // compile attributes
        final Map<String, String> attributes = element.getAttributes();
        // Only the key changes: trigger="x" becomes the triggers attribute with value x. All other
        // attributes are set under their own names.
        ElementUtil.renameKey("trigger", "triggers", attributes);
        context.setAttributes(attributes);
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler#updateDocumentation
     * (com.dorlera.exam.compiler.parsers.qti.QTIDocumentation)
     */
    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        // nothing to do
    }
}
