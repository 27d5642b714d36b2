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

/**
 * Sets SCORED on one response of the current item, the one named by respIdent. No node is made.
 * Unexpected attributes throw instead of being logged.
 */
final class ResponseControlHandler extends BaseQTIHandler
{
    ResponseControlHandler()
    {
        super(VUEElement.RESPONSE_CONTROL.toString());
    }
    
    
    @Override
    protected void updateDocumentation(QTIDocumentation documentation)
    {
    }
    
    
    /**
     * Handle the end of the element; nothing is done here.
     *
     * <p>
     * This method is called after an XML <code>end element</code> event is received from the parser.
     *
     * @param element
     *            the {@link Element} that has just been read from the stream
     * @param context
     *            the parsing context in which the event occurred
     * @param logger
     *            the {@link Logger} to use for reporting errors
     */
    @Override
    public void close(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        // nothing to do here
    }
    
    
    /**
     * Construct with the specified data.
     *
     * <p>
     * This method is called after the constructor is called.
     *
     * @param element
     *            the {@link Element} that has just been read from the stream
     * @param context
     *            the parsing context in which the event occurred
     * @param logger
     *            the {@link Logger} to use for reporting errors
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        
        // the respIdent names one of the item's responses
        Map<String, String> attributes = element.getAttributes();
        // After renaming, the response name sits under the RESPONSE_NAME key. It is removed so
        // that only unhandled attributes remain for the check below.
        ElementUtil.renameKey("respIdent", AttributeKey.RESPONSE_NAME, attributes);
        String responseName = attributes.remove(AttributeKey.RESPONSE_NAME.toString());
        Validator.notNull("responseName", responseName);
        
        // Boolean.valueOf gives true only for "true", in any case. An absent or other value gives
        // false, so "TRUE" is scored and "yes" or a missing attribute is not.
        boolean scored = Boolean.valueOf(attributes.remove(AttributeKey.SCORED.toString()));
        setScoredOnResponse(context, responseName, scored);
        
        // Any attribute other than respIdent and scored throws. The check runs after the response
        // has already been updated.
        if (!attributes.isEmpty())
        {
            throw new RuntimeException("Unexpected attributes: " + attributes.toString());
        }
    }
    
    
    /**
     * Searches the current node's ITEMS for a response whose name equals responseName exactly,
     * with case counting. The responses must already be in ITEMS, so this element has to come
     * after them. No match throws.
     */
    private static void setScoredOnResponse(QTIParserContext context, String responseName, boolean scored)
    {
        ContentNode item = context.getCurrentContentNode();
        ContentNode[] responses = (ContentNode[])item.getLocalAttribute(AttributeKey.ITEMS);
        
        boolean found = false;
        for (ContentNode response : responses)
        {
            if (responseName.equals(response.getName()))
            {
                context.setAttribute(response, AttributeKey.SCORED, scored);
                found = true;
                // Only the first matching response is set. A later response with the same name is
                // left unchanged.
                break;
            }
        }
        
        if (!found)
        {
            throw new RuntimeException("Unknown respIdent '" + responseName + "'.");
        }
    }
}
