/*
 * Links the current content node to a reporting group named by the element's linkrefid attribute.
 * It makes no node of its own, and close only checks its arguments.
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
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class ReportingGroupRefHandler extends BaseQTIHandler
{
    ReportingGroupRefHandler()
    {
        super(VUEElement.REPORTING_GROUP_REFERENCE.toString());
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
        // nothing to do here
    }
    
    
    @Override
    public void open(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        String refIdent = element.getAttributeValue("linkrefid");
        // A missing or empty linkrefid only logs an error; parsing goes on and no reference is
        // added.
        if (StringUtil.isEmpty(refIdent))
        {
            logger.error("linkrefid attribute is not specified or has an empty value");
        }
        else
        {
            ContentNode contentNode = context.getCurrentContentNode();
            // The id is trimmed first, so linkrefid=" rg1 " refers to the group named rg1. The
            // reference is recorded under REPORTING_GROUPS with the REPORTING_GROUP node type.
            context.addReference(contentNode, AttributeKey.REPORTING_GROUPS, NodeType.REPORTING_GROUP, refIdent.trim());
        }
    }
}
