/*
 * Records a reference from the current content node to a RUBRIC node named by the element's
 * linkrefid attribute, under RUBRICS. It makes no node, and close only checks its arguments.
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

final class RubricRefHandler extends BaseQTIHandler
{
    RubricRefHandler()
    {
        super(VUEElement.RUBRIC_REFERENCE.toString());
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
        
        String linkrefid = element.getAttributeValue("linkrefid");
        // An absent or empty linkrefid logs an error and adds nothing; parsing continues.
        if (StringUtil.isEmpty(linkrefid))
        {
            logger.error(VUEElement.RUBRIC_REFERENCE.toString() + " must contain a linkrefid attribtute.");
        }
        else
        {
            // The id is passed as read, without trimming, so any surrounding spaces stay part of
            // the referenced rubric name.
            context.addReference(context.getCurrentContentNode(), AttributeKey.RUBRICS, NodeType.RUBRIC, linkrefid);
        }
    }
}
