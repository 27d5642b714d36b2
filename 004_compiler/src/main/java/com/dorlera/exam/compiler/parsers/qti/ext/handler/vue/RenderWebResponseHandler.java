/*
 * Turns a render web response element into two linked content nodes: a named web response item,
 * added to an enclosing item's ITEMS array, and an unnamed web response component returned as the
 * page component. makePageComponent stores the component in an instance field. performOpen moves
 * the IDENT attribute of the current response node into the new item's name and gives the item an
 * empty parameter map. performClose points the stored component at the node that is current when
 * the element closes, so makePageComponent must already have run on the same handler.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BasePageComponentHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.ResponseTypeHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.LinkedHashMap;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

public class RenderWebResponseHandler extends BasePageComponentHandler
{
    RenderWebResponseHandler(String strategyName)
    {
        super(strategyName, VUEElement.RENDER_WEB_RESPONSE.toString());
    }
    
    
    @Override
    protected void updateDocumentation(QTIDocumentation documentation)
    {
        documentation.addNodeType(NodeType.WEB_RESPONSE_ITEM);
        documentation.addNodeType(NodeType.WEB_RESPONSE_COMPONENT);
    }
    
    
    /**
     * Holds only the most recently made component; each makePageComponent call replaces it, and
     * performClose dereferences it with no null check.
     */
    private ContentNode singleWebResponseComponent = null;
    
    
    @Override
    protected ContentNode makePageComponent(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        
        singleWebResponseComponent = new ContentNode(NodeType.WEB_RESPONSE_COMPONENT, null);
        return singleWebResponseComponent;
    }
    
    
    @Override
    protected void performClose(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // point the component at the current web response item
        ContentNode webResponseItem = context.getCurrentContentNode();
        singleWebResponseComponent.setAttribute(AttributeKey.WEB_RESPONSE_ITEM_REFERENCE, webResponseItem);
    }
    
    
    @Override
    protected void performOpen(Element element, QTIParserContext context, Logger logger)
    {
        // move the ident from the response node to the name of the web response node
        ContentNode responseStrNode = context.getCurrentContentNode();
        String ident = (String)responseStrNode.getAttribute(ResponseTypeHandler.IDENT);
        // The ident is removed so it survives only as the web response item's name and is not also
        // kept as an attribute of the response node.
        responseStrNode.removeAttribute(ResponseTypeHandler.IDENT);

        // make a new web response node to accumulate content into
        ContentNode webResponseNode = context.makeContentNode(NodeType.WEB_RESPONSE_ITEM, ident);
        
        // copy the attributes to the web response node
        context.setAttributes(element.getAttributes());
        
        // create map to hold parameters specified for this web response item
        context.setAttribute(AttributeKey.WEB_RESPONSE_PARAMETERS, new LinkedHashMap<String, String>());
        
        // When the context reports no previous ITEM node, only an error is logged; the web
        // response node is still made but is added to no ITEMS array.
        ContentNode item = context.getPreviousContentNode(NodeType.ITEM);
        if (item == null)
        {
            logger.error(element.getQualifiedName() + " must be a descendant element of &lt;item&gt;");
        }
        else
        {
            context.addToAttributeArray(item, AttributeKey.ITEMS, webResponseNode);
        }
    }
}
