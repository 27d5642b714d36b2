/*
 * Builds the container node for a graph ticks element and attaches it to the enclosing content
 * node when the element closes. open makes the node, renames padding to its attribute key and
 * stores the attributes on it. close sets the node as the graph-ticks attribute of the content
 * node that was current before it.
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

final class GraphTicksHandler extends BaseQTIHandler {

  GraphTicksHandler() {
    super(NodeType.GRAPH_TICKS, VUEElement.GRAPH_TICKS.toString());
  }

  public void close(Element pElement, QTIParserContext pContext, Logger pLogger) {
    Validator.notNull("element", pElement);
    Validator.notNull("context", pContext);
    Validator.notNull("logger", pLogger);

    ContentNode graphTicksNode = pContext.getCurrentContentNode();

    ContentNode scoreGraphNode = pContext.getPreviousContentNode();

    pContext.setAttribute(scoreGraphNode, AttributeKey.GRAPH_TICKS, graphTicksNode);
  }

  public void open(Element pElement, QTIParserContext pContext, Logger pLogger) {
    Validator.notNull("element", pElement);
    Validator.notNull("context", pContext);
    Validator.notNull("logger", pLogger);

    Map<String, String> attributes = pElement.getAttributes();

    ContentNode graphTicksNode = pContext.makeContentNode(NodeType.GRAPH_TICKS);

    // padding is the only attribute renamed, so padding="5" is stored under the ticks-padding key.
    ElementUtil.renameKey("padding", AttributeKey.GRAPH_TICKS_PADDING, attributes);

    pContext.setAttributes(graphTicksNode, attributes);
  }

  /**
   * @see BaseQTIHandler#updateDocumentation(QTIDocumentation)
   */
  protected void updateDocumentation(QTIDocumentation pDoc) {
    // The documented default is the padding key's own default, turned into text with
    // String.valueOf, so a null default shows as "null".
    pDoc.setDefault("padding", String.valueOf(AttributeKey.GRAPH_TICKS_PADDING.getDefault()), null);
  }
}
