/*
 * Turns a show_window element into a TABBED_WINDOW node and adds it to the enclosing button's
 * BUTTON_ACTIONS array. open creates the node and stores the element's attributes on it, with name
 * mapped to EXHIBIT_WINDOW_NAME. close appends the still-current window node to the previous
 * node's array, so the element must be nested directly in the button node.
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

final class ShowWindowHandler extends BaseQTIHandler {

    // *****************************************
    //  INITIALIZERS -- COMPONENT
    // *****************************************

    /**
     * {@inheritDoc}
     */
    ShowWindowHandler() {
        // The TABBED_WINDOW node type is given here and is also used when open creates the node.
        super(NodeType.TABBED_WINDOW, VUEElement.SHOW_WINDOW.toString());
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
        
        // Add the tabbed window to the button's actions
        final ContentNode tabbedWindowNode = context.getCurrentContentNode();
        final ContentNode matButtonNode = context.getPreviousContentNode();
             
       // Only the immediate previous node receives the action. Its type is not checked, so
       // whichever node encloses the element gets the window.
       context.addToAttributeArray(matButtonNode, AttributeKey.BUTTON_ACTIONS,tabbedWindowNode); 
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The node is made without a name, and the attributes set below apply to it.
        context.makeContentNode(NodeType.TABBED_WINDOW);

        Map<String, String> attrs = element.getAttributes();

        // The mapping runs before setAttributes, so the window name is stored under
        // EXHIBIT_WINDOW_NAME and not under "name".
        ElementUtil.renameKey("name", AttributeKey.EXHIBIT_WINDOW_NAME, attrs);

        context.setAttributes(attrs);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {

    }
}
