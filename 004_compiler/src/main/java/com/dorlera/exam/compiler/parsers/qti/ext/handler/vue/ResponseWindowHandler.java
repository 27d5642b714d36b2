/*
 * Builds an unnamed response window node from its element and, on close, appends it to the
 * previous content node's RESPONSE_WINDOWS array. The element's ident attribute is carried over
 * under the key label.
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

public class ResponseWindowHandler extends BaseQTIHandler
{
    ResponseWindowHandler()
    {
        super(NodeType.RESPONSE_WINDOW, VUEElement.RESPONSE_WINDOW.toString());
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

        ContentNode parentNode = context.getPreviousContentNode();
        // The previous node is taken as the owner, while the current node is still the window made
        // in open. The window is appended only at close, after open has set all of its attributes.
        context.addToAttributeArray(parentNode, AttributeKey.RESPONSE_WINDOWS, context.getCurrentContentNode());
    }
    
    
    @Override
    public void open(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        
        context.makeContentNode(NodeType.RESPONSE_WINDOW);
        Map<String, String> attribs = element.getAttributes();
        // renameKey moves ident to label, so ident="w1" becomes label="w1"; the window node itself
        // gets no name.
        ElementUtil.renameKey("ident", "label", attribs);
        context.setAttributes(attribs);
    }
}
