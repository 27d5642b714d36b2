/*
 * Builds an item-comparator content node whose node type is chosen from the element's name
 * attribute, and stores it as the parameter value of the enclosing node. open looks up the type
 * with NodeType.selectorFromString, creates the node and records the name under the
 * comparator-name key. close repeats the same checks, so it only wires up a node that open
 * actually made. An empty or unknown name is logged as an error in open and skipped silently in
 * close.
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

import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class ItemComparatorHandler extends BaseQTIHandler {

    ItemComparatorHandler() {
        super(VUEElement.ITEM_COMPARATOR.toString());
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // Open made no node when the name is missing, empty or unrecognised, so nothing is stored.
        String name = element.getAttributeValue("name");
        if( StringUtil.isEmpty(name) ) {
            return;
        }
        try {
            // The returned type is discarded; the call is made only to see whether it throws, as
            // the same lookup does in open.
            NodeType.selectorFromString(name);
        } catch (NoSuchElementException ex) {
            return;
        }

        ContentNode contentNode = context.getCurrentContentNode();
        ContentNode parent = context.getPreviousContentNode();
        // The comparator node is stored on the parent under the parameter-value key defined by
        // SequenceParameterNodeValidator, not under an AttributeKey.
        context.setAttribute(parent, SequenceParameterNodeValidator.PARAMETER_VALUE, contentNode);
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        String name = element.getAttributeValue("name");
        if( StringUtil.isEmpty(name) ) {
            logger.error("Name attribute is not set or is empty");
        } else {
            try {
                // A name that selectorFromString accepts yields its NodeType. An unrecognised name
                // throws NoSuchElementException, which is caught below, so no node is made and
                // close later returns early.
                NodeType nodeType = NodeType.selectorFromString(name);
                context.makeContentNode(nodeType);
                context.setAttribute(AttributeKey.COMPARATOR_NAME, name);
            } catch (NoSuchElementException ex) {
                logger.error(ex);
            }
        }
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        // Lists the comparator node types that this handler can produce in the generated
        // documentation.
        documentation.addNodeType(NodeType.BAYESIAN_ITEM_COMPARATOR);
        documentation.addNodeType(NodeType.INITIAL_BAYESIAN_ITEM_COMPARATOR);
        documentation.addNodeType(NodeType.MAXIMUM_INFORMATION_ITEM_COMPARATOR);
        documentation.addNodeType(NodeType.TPC_ITEM_COMPARATOR);
    }
}
