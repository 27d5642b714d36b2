/*
 * Turns a split-presentation element into a SPLIT_COMPOSITE_LAYOUT node and attaches it to the
 * nearest enclosing item as that item's ITEM_REFERENCE_LAYOUT. open does all the work: it finds
 * the item, makes the layout node, copies the attributes with allowadjustment mapped to
 * ADJUSTMENT_ALLOWED, and links the node to the item. close only checks its arguments.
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

final class SplitPresentationHandler extends BaseQTIHandler {

    // *****************************************
    //  INITIALIZERS -- COMPONENT
    // *****************************************

    /**
     * {@inheritDoc}
     */
    SplitPresentationHandler() {
        super(NodeType.SPLIT_COMPOSITE_LAYOUT, VUEElement.SPLIT_PRESENTATION.toString());
    }
    
    
    // *****************************************
    //  PROPERTIES -- BaseContentNodeHandler
    // *****************************************

    /**
     * {@inheritDoc}
      */
    
    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        // No work happens here, because the layout was already linked to its item in open.
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The item is looked up by type before the layout node is made, so any nodes between the
        // item and this element do not matter.
        final ContentNode itemNode = context.getPreviousContentNode(NodeType.ITEM);
        
        // The layout node gets a null name; it is reached only through the item's attribute.
        ContentNode pageReferenceLayout = context.makeContentNode(NodeType.SPLIT_COMPOSITE_LAYOUT,null);

        Map<String, String> attrs = element.getAttributes();

        // The mapping must precede setAttributes, so the adjustment flag is stored under
        // ADJUSTMENT_ALLOWED.
        ElementUtil.renameKey("allowadjustment", AttributeKey.ADJUSTMENT_ALLOWED, attrs);

        context.setAttributes(attrs);
        
        // Setting this attribute again on the same item replaces the earlier layout.
        context.setAttribute(itemNode, AttributeKey.ITEM_REFERENCE_LAYOUT, pageReferenceLayout);
    }
    
    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
    }
}
