package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BasePageComponentHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.PageComponentAccumulator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Page component handler for the score graph. It makes an unnamed SCORE_GRAPH node and copies
 * every element attribute onto it. The graph is finished on open, and nothing happens on close.
 */
final class ScoreGraphHandler extends BasePageComponentHandler
{
    ScoreGraphHandler(String strategyName, PageComponentAccumulator componentAccumulator)
    {
        super(strategyName, componentAccumulator, VUEElement.SCORE_GRAPH.toString());
        // The accumulator is checked after super because the super call must come first. The base
        // class therefore receives it before this check runs.
        Validator.notNull("componentAccumulator", componentAccumulator);
    }
    
    
    @Override
    protected void updateDocumentation(QTIDocumentation documentation)
    {
        documentation.addNodeType(NodeType.SCORE_GRAPH);
    }
    
    
    /**
     * Create the page component.
     *
     * @param element
     *            the {@link Element} that has just been read from the stream
     * @param context
     *            the parsing context in which the event occurred
     * @param logger
     *            the {@link Logger} to use for reporting errors
     * @return a new {@link ContentNode} that represents the page component
     */
    @Override
    protected ContentNode makePageComponent(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        
        // The null name leaves the graph unnamed. Score bars find the graph as their previous
        // node, not by name.
        return context.makeContentNode(NodeType.SCORE_GRAPH, null);
    }
    
    
    /**
     * This method is called when a matching
     * <code>&lt;end-element&gt; event occurs.</code>
     *
     * @param element
     *            the {@link Element} that has just been read from the stream
     * @param context
     *            the parsing context in which the event occurred
     * @param logger
     *            the {@link Logger} to use for reporting errors
     */
    @Override
    protected void performClose(Element element, QTIParserContext context, Logger logger)
    {
    }
    
    
    /**
     * Use the specified context and data to finish initializing the component.
     *
     * @param element
     *            the {@link Element} that has just been read from the stream
     * @param context
     *            the parsing context in which the event occurred
     * @param logger
     *            the {@link Logger} to use for reporting errors
     */
    @Override
    protected void performOpen(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        
        // copy the attributes
        Map<String, String> attributes = element.getAttributes();
        // The one-argument form writes to the current content node. The attributes land on the
        // score graph only when makePageComponent has already made it current.
        context.setAttributes(attributes);
    }
}
