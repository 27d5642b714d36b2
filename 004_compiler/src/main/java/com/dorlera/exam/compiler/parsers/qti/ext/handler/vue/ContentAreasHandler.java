/*
 * Acts as the container for content-area elements. open makes a node of a type registered here,
 * and child elements append their nodes to its CONTENT_AREAS array. close copies that array to the
 * enclosing node's parameter attribute. open has to make the container node so that the children
 * and close find it as the current content node.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.AcceptEverythingValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class ContentAreasHandler extends BaseQTIHandler {
    final static NodeType NODE_TYPE;
    static {
        // Registered once, in the static initialiser when the class loads, under the name
        // content_areas, with a validator that accepts any content.
        NODE_TYPE = NodeType.addNodeType("content_areas", "Pearson VUE Content Areas",
                new AcceptEverythingValidator());
    }

    /**
     * Constructor.
     */
    ContentAreasHandler() {
        // Only the element name goes to the base class; the registered type is used later when
        // open makes the node.
        super(VUEElement.CONTENT_AREAS.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        final ContentNode current = context.getCurrentContentNode();
        final ContentNode parent = context.getPreviousContentNode();
        final Object contentAreas = current.getAttribute(AttributeKey.CONTENT_AREAS);

        // When no content-area child has closed inside the container, the attribute is null. An
        // error is logged, and the parent's parameter is not set.
        if (contentAreas == null) {
            logger.error("Content areas not set");
        } else {
            // The parent's parameter receives the same array object the children filled, not a
            // copy made here.
            context.setAttribute(parent, ParameterHandler.PARAMETER_ATTRIBUTE, contentAreas);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The node made here becomes the previous content node for each child, which is where the
        // children append their content areas.
        context.makeContentNode(NODE_TYPE);
    }

    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
    }
}
