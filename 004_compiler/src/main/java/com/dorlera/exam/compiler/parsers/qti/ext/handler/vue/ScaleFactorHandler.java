/*
 * Builds an unnamed scale factor node from its element's attributes and appends it to the
 * SCALE_FACTORS array of a parent found by search. The parent is located with the page component
 * search strategy registered under the name given to the constructor, not by taking the previous
 * content node. close does nothing but check its arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BasePageComponentHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class ScaleFactorHandler extends BaseQTIHandler
{
    /**
     * This is the key used to look up the search strategy through
     * BasePageComponentHandler.getStrategy each time open runs.
     */
    private final String strategyName;
    
    
    ScaleFactorHandler(String strategyName)
    {
        super(NodeType.SCALE_FACTOR, VUEElement.SCALE_FACTOR.toString());
        this.strategyName = strategyName;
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
    }
    
    
    @Override
    public void open(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        Map<String, String> attributes = element.getAttributes();
        ContentNode scaleFactorNode = context.makeContentNode(NodeType.SCALE_FACTOR, null);
        
        // rename the default attribute to the IS_DEFAULT key
        ElementUtil.renameKey("default", AttributeKey.IS_DEFAULT, attributes);
        
        // The key is renamed before the attributes are set, so default="true" reaches the node as
        // IS_DEFAULT="true".
        context.setAttributes(scaleFactorNode, attributes);
        
        // The search result is cast to ContentNode, so the strategy has to yield a content node
        // for the append to proceed.
        ContentNode parent = (ContentNode)context.performSearch(BasePageComponentHandler.getStrategy(strategyName));
        context.addToAttributeArray(parent, AttributeKey.SCALE_FACTORS, scaleFactorNode);
    }
}
