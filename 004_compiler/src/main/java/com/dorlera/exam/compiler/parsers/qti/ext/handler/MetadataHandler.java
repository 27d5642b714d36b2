package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.AcceptEverythingValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Handler for QTI metadata within QTI objects.
 */
final class MetadataHandler extends BaseQTIHandler {

    /**
     * Registered once, when the class is first loaded, and shared by every MetadataHandler
     * instance.
     */
    static final NodeType NODE_TYPE =
            NodeType.addNodeType("section_or_item_metadata",
                    "Metadata on a Section or Item",
                    new AcceptEverythingValidator());
    /*
     * This is the attribute key to which the metadata created in this handler's close method
     * should be added.
     */
    private final AttributeKey metadataKey;

    /**
     * Position Constructor
     *
     * @param attributeName attribute key selector string indicating the attribute to which metadata
     *                      pushed by this handler should be added
     */
    MetadataHandler(String attributeName) {
        // One handler serves both the QTI metadata and item metadata elements.
        super(QTIElement.QTI_METADATA.toString(), QTIElement.ITEM_METADATA.toString());
        // Resolved once here, so every close adds to the same attribute key on the parent.
        this.metadataKey = AttributeKey.selectorFromString(attributeName);
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        // validate input, exit early of errors
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        // get the current content node
        ContentNode currentNode = context.getCurrentContentNode();
        // Read while the metadata node is still current; the parent is the node it is nested in.
        ContentNode parent = context.getPreviousContentNode(); //get the node from which this node is nested
        ContentNode[] metadata = (ContentNode[]) currentNode.getAttribute(AttributeKey.CHILD_METADATA);

        // Without child metadata nothing reaches the parent. Only the CHILD_METADATA entries are
        // passed on, never the metadata node itself.
        if (metadata != null && metadata.length > 0) {
            //push the child metadata into the attribute array of the enclosing parent's metadata array.
            for (ContentNode metaNode : metadata) {
                // Added one at a time, so the parent's array keeps the children's order and keeps
                // growing across several metadata elements.
                context.addToAttributeArray(parent, metadataKey, metaNode);
            }
        }
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        // validate input, exit early of errors
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        // Made with a null ident: the metadata node has no identifier of its own.
        context.makeContentNode(NODE_TYPE, null);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        //nothing to document this is an internal handler
    }
}
