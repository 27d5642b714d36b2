package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * All work happens on open. The review point is made, its attributes are set, it is written and it
 * is appended to the parent's REVIEW_POINTS. Close adds nothing.
 */
final class ReviewPointHandler extends BaseQTIHandler
{
    ReviewPointHandler()
    {
        super(NodeType.REVIEW_POINT, VUEElement.REVIEW_POINT.toString());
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
    
    
    // converts the deprecated answerFinal attribute to inputDisabled, which defaults to true
    private static Map<String, String> convertAnswerFinal(Element element, Logger logger)
    {
        // Both keys are removed first. answerFinal="false" gives inputDisabled="false" with a
        // warning. Neither key present gives "true". Both present logs an error, and neither key
        // is put back.
        Map<String, String> attributes = element.getAttributes();
        String answerFinal = attributes.remove(AttributeKey.ANSWER_FINAL.toString());
        String inputDisabled = attributes.remove(AttributeKey.INPUT_DISABLED.toString());

        if(inputDisabled != null && answerFinal != null)   // if deprecated and current attributes are specified
        {
            logger.error(String.format("Cannot use both the deprecated attribute \"%s\" and the \"%s\" attribute on the same element.", AttributeKey.ANSWER_FINAL.toString(), AttributeKey.INPUT_DISABLED.toString()));
        }
        else
        {   
            if(answerFinal != null) // may still be used in old assets
            {
                logger.warning(String.format("The attribute \"%s\" is deprecated. Please use \"%s\" instead.", AttributeKey.ANSWER_FINAL.toString(), AttributeKey.INPUT_DISABLED.toString()));
                // The deprecated value is carried over as given, without checking that it is a
                // boolean.
                attributes.put(AttributeKey.INPUT_DISABLED.toString(), answerFinal);
            }
            else                    // no deprecated attribute used
            {
                attributes.put(AttributeKey.INPUT_DISABLED.toString(), inputDisabled == null ? String.valueOf(true) : inputDisabled);
            }        
        }   
        
        return attributes;
    }
    
    
    /**
     * Construct with the specified data.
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
        
        // The node is made first so that setAttributes and writeCurrentContentNode apply to it.
        context.makeContentNode(NodeType.REVIEW_POINT);
        
        Map<String, String> attributes = convertAnswerFinal(element, logger);
        
        // copy all of the attributes to the node
        context.setAttributes(attributes);
        context.writeCurrentContentNode();
        
        ContentNode parent = context.getPreviousContentNode();
        // Review points are appended in the order they open under the same parent.
        context.addToAttributeArray(parent, AttributeKey.REVIEW_POINTS, context.getCurrentContentNode());
    }
}
