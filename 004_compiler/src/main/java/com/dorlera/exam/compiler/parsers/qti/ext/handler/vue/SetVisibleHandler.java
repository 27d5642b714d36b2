/*
 * Turns a set_visible element into a SET_VISIBLE_ACTION node and appends it to the enclosing
 * node's RESPONSE_ACTIONS array. All the work happens in close, once the text content is known.
 * The text gives the visibility flag, and the linkrefid and target attributes give the display
 * component and the target. An empty element logs an error and creates no node.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.NodeType;

/**
 * The <TT>SetVisibleHandler</TT> converts the QTI <TT>set_visible</TT>
 * element into a set-visible response action in AuthorVUE/Core.
 */
final class SetVisibleHandler extends BaseQTIHandler {

    // *****************************************
    //  CONSTANTS
    // ****************************************/
    private static final String LINKREFID_ATTRIBUTE = "linkrefid";
    
    /**
     * The value of this attribute is stored as-is under AttributeKey.TARGET.
     */
    private static final String TARGET_VISIBILITY_ATTRIBUTE = "target";
    
    

    // *****************************************
    //  INITIALIZERS -- COMPONENT
    // *****************************************

    /**
     * {@inheritDoc}
     */
    SetVisibleHandler() {
        super(NodeType.SET_VISIBLE_ACTION, VUEElement.SET_VISIBLE.toString());
    }

    // *****************************************
    //  PROPERTIES -- BaseContentNodeHandler
    // *****************************************

    /**
     * {@inheritDoc}
     */
    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        
        // Get the attributes
        String refident = element.getAttributeValue(LINKREFID_ATTRIBUTE);
        
        // The text content is the visibility value, not an attribute.
        String pcData = element.getPCData();
        
        String target = element.getAttributeValue(TARGET_VISIBILITY_ATTRIBUTE);
        

        // The element must contain the visibility value
        if (StringUtil.isEmpty(pcData)) {
            // The error does not stop processing here; the following check skips node creation for
            // the same empty text.
            logger.error("The '" + element.getQualifiedName() + "' element is empty.");
        }
        
        
        if (!StringUtil.isEmpty(pcData)) {

        	// Boolean.valueOf yields true only for "true", in any case. For example, "TRUE" gives
        	// true, while "yes" or "1" give false, and no error is logged for them.
        	Boolean visible = Boolean.valueOf(pcData);
        	
      
            // The node is made in close rather than open, so the three setAttribute calls below
            // depend on this call making it the current node.
            context.makeContentNode(NodeType.SET_VISIBLE_ACTION);
            context.setAttribute(AttributeKey.VISIBLE, visible);
            context.setAttribute(AttributeKey.TARGET, target);
            context.setAttribute(AttributeKey.DISPLAY_COMPONENT_IDENTIFIER, refident);
            

            // After makeContentNode, the previous node is the one enclosing set_visible, so the
            // action joins that node's response actions.
            context.addToAttributeArray(context.getPreviousContentNode(),
                    AttributeKey.RESPONSE_ACTIONS, context.getCurrentContentNode());

        } 
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        // Nothing happens on open, because the action cannot be built until the text content is
        // available.
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);


    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
    	
    }
}
