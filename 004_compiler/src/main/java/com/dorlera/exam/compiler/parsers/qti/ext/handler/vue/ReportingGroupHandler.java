/*
 * Builds a reporting group content node from its element and, on close, registers the group by
 * name with the node before it. open names the node from the element's ident and copies the
 * remaining attributes. close writes the node out and then, if a previous node exists, adds a
 * REPORTING_GROUPS reference from that node to the group's name.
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

final class ReportingGroupHandler extends BaseQTIHandler
{
    ReportingGroupHandler()
    {
        super(NodeType.REPORTING_GROUP, VUEElement.REPORTING_GROUP.toString());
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
        
        // The node is written before the reference is made, and the reference carries only the
        // group's name. A group with no previous node is still written, but nothing refers to it.
        context.writeCurrentContentNode();
        ContentNode contentNode = context.getCurrentContentNode();
        
        ContentNode parent = context.getPreviousContentNode();
        if (parent != null)
        {
            context.addReference(parent, AttributeKey.REPORTING_GROUPS, NodeType.REPORTING_GROUP, contentNode.getName());
        }
    }
    
    
    @Override
    public void open(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        String ident = ElementUtil.getIdentValue(element, context, logger);
        context.makeContentNode(NodeType.REPORTING_GROUP, ident);
        
        Map<String, String> attributes = element.getAttributes();
        // ident is dropped here because it already serves as the node name, so it is not copied a
        // second time as an attribute.
        attributes.remove("ident");
        context.setAttributes(attributes);
    }
}
