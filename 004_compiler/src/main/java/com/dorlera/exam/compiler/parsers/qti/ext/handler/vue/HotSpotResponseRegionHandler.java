package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Parser handler for the hot spot response region QTI element.
 */
public class HotSpotResponseRegionHandler extends BaseQTIHandler {

    /**
     * Call super with identifiers for the NodeType and the QTI element.
     * 
     * @param elementName
     *            the element name as a unique string
     */
    public HotSpotResponseRegionHandler(String elementName) {

        // Uses the same node type as the regions loaded from hot spot files.
        super(NodeType.HOT_SPOT_BOUNDED_REGION, elementName);
    }

    /**
     * Called when encountering the close tag for the region element. Adds the current region node to
     * the hot spot regions of the parent hot spot item.
     * 
     * @param element
     *            the element just-processed
     * @param context
     *            the global parse context
     * @param logger
     *            the compile logger
     */
    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // On close the region is appended to the HOT_SPOT_REGIONS of the hot spot item. That item
        // is found through the previous node, not the current one.
        context.addToAttributeArray(getParentContentNode(context), AttributeKey.HOT_SPOT_REGIONS, context.getCurrentContentNode());
    }

    /**
     * Updates the document with the values of the generated documentation.
     * 
     * @param documentation
     *            the object to be updated with the generated documentation
     */
    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        /*
         * Nothing to do.
         */
    }

    /*
     * Gets the hot spot item stored on the previous content node by RenderHotSpotResponseHandler.
     */
    private static ContentNode getParentContentNode(QTIParserContext context) {

        ContentNode tempNode = context.getPreviousContentNode();
        // The item is read from the TEMP_HOT_SPOT_ITEM attribute, which
        // RenderHotSpotResponseHandler sets. A region element therefore has to appear beneath that
        // handler's node.
        return (ContentNode) tempNode.getAttribute(RenderHotSpotResponseHandler.TEMP_HOT_SPOT_ITEM);
    }

    /**
     * Instantiates component node.
     * 
     * @param element
     *            the element being processed
     * @param context
     *            the global parse context
     * @param logger
     *            the compile logger
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The ident is read through ElementUtil. The new node is the one that close later appends.
        String ident = ElementUtil.getIdentValue(element, context, logger);
        context.makeContentNode(NodeType.HOT_SPOT_BOUNDED_REGION, ident);
    }
}
