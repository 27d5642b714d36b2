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
 * Makes the score bar node on open. On close it copies the element's attributes and links the bar
 * to the score graph.
 */
final class ScoreBarHandler extends BaseQTIHandler
{
    ScoreBarHandler()
    {
        super(NodeType.SCORE_BAR, VUEElement.SCORE_BAR.toString());
    }
    
    
    @Override
    protected void updateDocumentation(QTIDocumentation documentation)
    {
    }
    
    
    /**
     * Construct all specified objects.
     * <p>
     * This method is called after an XML <code>end element</code> event is
     * received from the parser.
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
        
        // Relies on the current node at close being the bar made in open.
        ContentNode scoreBarNode = context.getCurrentContentNode();

        // copy the attributes
        Map<String, String> attributes = element.getAttributes();
        context.setAttributes(scoreBarNode, attributes);
        
        // add this node to the owning score graph
        ContentNode scoreGraphNode = context.getPreviousContentNode();
        // Links to the previous node with no type check, so the bar's parent must be the score
        // graph. SCORE_BAR is set as a single attribute, so a second bar replaces the first.
        context.setAttribute(scoreGraphNode, AttributeKey.SCORE_BAR, scoreBarNode);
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
        
        // make the score bar node
        context.makeContentNode(NodeType.SCORE_BAR);
    }
}
