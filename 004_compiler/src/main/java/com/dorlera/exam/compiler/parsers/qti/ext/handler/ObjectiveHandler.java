package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * <code>ObjectiveHandler</code> handles the <objective> element, creating an
 * objective content node with its own page.
 *
 */
final class ObjectiveHandler extends BaseQTIHandler {

    ObjectiveHandler() {
        super(NodeType.OBJECTIVE, QTIElement.OBJECTIVE.toString());
    }

    /**
     * Write the content node and reference it from its parent, if there is one.
     *
     * @param element The XML element representing the <objective>
     * @param context The context which holds state information about the XML document's parsing
     * @param logger Logs any errors that occur when processing the element
     */
    @Override
    public void close(
            Element element,
            QTIParserContext context,
            Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The objective is captured so its name can still be used for the parent reference after
        // the node is written.
        ContentNode objective = context.getCurrentContentNode();
        ContentNode parent = context.getPreviousContentNode();

        context.writeCurrentContentNode();
        // An objective with no parent is written but not referenced from anywhere.
        if(parent != null)
            context.addReference(parent, AttributeKey.OBJECTIVE_REFERENCES, NodeType.OBJECTIVE, objective.getName());
    }


    /**
     * Create a new content node to hold the state of element.
     *
     * @param element The XML element representing the <objective>
     * @param context The context which holds state information about the XML document's parsing
     * @param logger Logs any errors that occur when processing the element
     */
    @Override
    public void open(
            Element element,
            QTIParserContext context,
            Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        String ident = ElementUtil.getIdentValue(element, context, logger);
        ContentNode objective = context.makeContentNode(NodeType.OBJECTIVE, ident);
        // Every objective gets its own page, named through createUniqueNodeName.
        ContentNode page = new ContentNode(NodeType.PAGE, context.createUniqueNodeName());
        context.setAttribute(objective, AttributeKey.PAGE, page);
        // The page layout starts as an unnamed, empty BLOCK node.
        Object pageLayout = new ContentNode(NodeType.BLOCK, null);
        context.setAttribute(page, AttributeKey.PAGE_LAYOUT, pageLayout);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {

        // ident is documented with a default of "null".
        documentation.setDefault("ident", "null", null);
    }
}
