/*
 * Makes a rollover style node for its element and, on close, sets it as the ROLLOVER_STYLE
 * attribute of the previous REGION_DECORATOR node the context reports. The element name is a
 * constructor argument, so one class can serve more than one element name.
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

public class RolloverStyleHandler extends BaseQTIHandler
{
    public RolloverStyleHandler(String elementName)
    {
        super(NodeType.ROLLOVER_STYLE, elementName);
    }
    
    
    @Override
    protected void updateDocumentation(QTIDocumentation documentation)
    {
    }
    
    
    @Override
    public void close(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        
        // setAttribute stores a single value here, rather than appending to an array as
        // addToAttributeArray does in the sibling handlers.
        context.setAttribute(context.getPreviousContentNode(NodeType.REGION_DECORATOR), AttributeKey.ROLLOVER_STYLE, context.getCurrentContentNode());
    }
    
    
    @Override
    public void open(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        
        // The context generates a unique name because the node is not named from any element
        // attribute.
        ContentNode styleNode = context.makeContentNode(NodeType.ROLLOVER_STYLE, context.createUniqueNodeName());
        context.setAttributes(styleNode, element.getAttributes());
    }
}
