/*
 * Adds each class-filter element's class attribute to one CLASS_FILTER node that hangs off the
 * current content node under FILTER. open creates no content node of its own, so the current node
 * stays the enclosing action node, and close only checks its arguments. All class-filter elements
 * under the same action share one filter.
 */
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

final class ClassFilterHandler extends BaseQTIHandler {
    /**
     * Constructor.
     */
    ClassFilterHandler() {
        super(NodeType.CLASS_FILTER, VUEElement.CLASS_FILTER.toString());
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

        final ContentNode action = context.getCurrentContentNode();
        // The cast requires FILTER, when set, to hold a ContentNode; any other object would raise
        // ClassCastException here.
        ContentNode filter = (ContentNode) action.getAttribute(AttributeKey.FILTER);

        // Only the first class element creates the filter. For example, elements with class A then
        // class B give one filter whose CLASSES array is [A, B].
        if (filter == null) {
            filter = new ContentNode(NodeType.CLASS_FILTER, null);
            context.setAttribute(action, AttributeKey.FILTER, filter);
        }

        // If FILTER already holds a node of another type, an error is logged, but the class value
        // is still added to that node.
        if (filter.getType() != NodeType.CLASS_FILTER) {
            logger.error("Unexpected node type: expected " + NodeType.CLASS_FILTER
                    + ", encountered " + filter.getType());
        }

        // Add the class value
        context.addToAttributeArray(filter, AttributeKey.CLASSES,
                element.getAttributeValue("class"));
    }

    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        // The class attribute is documented with a null default and the note that the compiler
        // does not use it.
        documentation.setDefault("class", "null", "Not used by compiler");
    }
}
