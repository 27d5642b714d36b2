/*
 * Builds a search-strategy content node from the element and decides where it belongs by whether
 * an enclosing content node exists when it opens. With no enclosing node it becomes an exam-level
 * strategy, and close calls writeCurrentContentNode for it. With an enclosing node it becomes an
 * accommodation-level strategy and is appended to that node's SEARCH_STRATEGIES array. The
 * element's ident names the node, and its other attributes are copied onto it.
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
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * The <TT>SearchStrategyHandler</TT> converts the QTI <TT>search_strategy</TT>
 * element into AuthorVUE/Core.
 * <p>
 * A search strategy nested in another node is added to the
 * <TT>AttributeKey.SEARCH_STRATEGIES</TT> attribute of that node.
 */
final class SearchStrategyHandler extends BaseQTIHandler {

    // ******************************************************
    //   INITIALIZERS -- COMPONENT
    // ******************************************************

    /**
     * {@inheritDoc}
     */
    SearchStrategyHandler() {
        // Passes only the element name and no node type; open picks the node type for each
        // element.
        super(VUEElement.SEARCH_STRATEGY.toString());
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

        // This repeats the null test from open: only the exam-level strategy, which had no
        // enclosing node, is written out here. A nested strategy is already held in its parent's
        // array.
        if (context.getPreviousContentNode() == null) {
            context.writeCurrentContentNode();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // Get current node

        final ContentNode previousContentNode = context.getCurrentContentNode();
        // The current node is read before makeContentNode replaces it. Inside a parent the result
        // is ACCOMODATION_SEARCH_STRATEGY; at top level it is EXAM_SEARCH_STRATEGY.
        NodeType nodeType = (previousContentNode == null
                            ? NodeType.EXAM_SEARCH_STRATEGY
                            : NodeType.ACCOMODATION_SEARCH_STRATEGY);

        // Get identifier

        final String ident = ElementUtil.getIdentValue(element,context,logger);

        // Make content node

        final ContentNode contentNode = context.makeContentNode(nodeType, ident);

        // Set attributes

        Map<String, String> attrs = element.getAttributes();
        // The ident has already named the node, so it is removed here and is not stored again as
        // an ordinary attribute.
        attrs.remove("ident");

        // This runs after makeContentNode, so the node-less setAttributes call relies on the new
        // strategy being the context's current node.
        context.setAttributes(attrs);

        // Update array

        if(previousContentNode != null)
            context.addToAttributeArray(previousContentNode, AttributeKey.SEARCH_STRATEGIES, contentNode);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        documentation.addNodeType(NodeType.ACCOMODATION_SEARCH_STRATEGY);
        // Both types are documented because open can produce either one.
        documentation.addNodeType(NodeType.EXAM_SEARCH_STRATEGY);
    }
}
