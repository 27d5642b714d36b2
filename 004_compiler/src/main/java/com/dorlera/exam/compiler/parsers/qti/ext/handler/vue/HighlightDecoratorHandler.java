package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.DecorationRun;
import com.dorlera.exam.compiler.parsers.qti.util.ElementHandlerRegistry;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * This handles color decorations on existing elements
 * <p>
 * Critical:   Expects the decoration runs for the label to be registered in {@link com.dorlera.exam.compiler.parsers.qti.util.ElementHandlerRegistry}
 * </p>
 *
 */
final class HighlightDecoratorHandler extends BaseQTIHandler
{
    HighlightDecoratorHandler()
    {
        super(NodeType.HIGHLIGHT_DECORATION, VUEElement.HIGHLIGHT_DECORATOR.toString());
    }

    public void close(Element pElement, QTIParserContext pContext, Logger pLogger)
    {
        Validator.notNull("element", pElement);
        Validator.notNull("context", pContext);
        Validator.notNull("logger", pLogger);
    }

    /**
     * Adds one HIGHLIGHT_DECORATION node for each decoration run registered under the current
     * node's LABEL. Each node is appended to that node's DECORATIONS array. No node is made
     * current, so close has nothing to do.
     */
    public void open(Element pElement, QTIParserContext pContext, Logger pLogger)
    {
        Validator.notNull("element", pElement);
        Validator.notNull("context", pContext);    
        Validator.notNull("logger", pLogger);

        ContentNode matTextDecoratorNode = pContext.getCurrentContentNode();
        // The same label is the key for the registry lookup below and the name of every decoration
        // node made here.
        String label = (String) matTextDecoratorNode.getAttribute(AttributeKey.LABEL);

        // find the decoration runs registered for the labeled text element
        List<DecorationRun> runs = (List<DecorationRun>) ElementHandlerRegistry.get(label);
        // No runs means no text element was registered under this label. The error is logged and
        // no decoration is added.
        if (runs == null || runs.isEmpty()) {
            pLogger.error("Unable to find text element to decorate with label " + label);
        } else {
            for (DecorationRun run : runs) {
                // one decoration per run
                ContentNode decorator = new ContentNode(NodeType.HIGHLIGHT_DECORATION, label);
                // The attributes are read again for each run. Each run supplies its own position:
                // a run starting at 12 with length 5 gives START_POS "12" and LENGTH "5",
                // alongside the same color.
                Map<String, String> attributes = pElement.getAttributes();

                // transform into BG_COLOR friendly keys
                ElementUtil.renameKey("color", AttributeKey.BACKGROUND_COLOR, attributes);

                // setup the start pos/length from our DecorationRun
                attributes.put(AttributeKey.START_POS.toString(), String.valueOf(run.getStart()));
                attributes.put(AttributeKey.LENGTH.toString(), String.valueOf(run.getLength()));

                // set the system unique node name
                attributes.put(AttributeKey.SYS_NODE_NAME.toString(), run.getTextID());
                pContext.setAttributes(decorator, attributes);

                // Add our decoration to the matText element
                pContext.addToAttributeArray(matTextDecoratorNode, AttributeKey.DECORATIONS, decorator);
            }
        }
    }

    /**
     * @see BaseQTIHandler#updateDocumentation(QTIDocumentation)
     */
    protected void updateDocumentation(QTIDocumentation pDoc)
    {
        // The documented default for color is taken from the BACKGROUND_COLOR default it maps to.
        pDoc.setDefault("color", String.valueOf(AttributeKey.BACKGROUND_COLOR.getDefault()), null);
    }
}
