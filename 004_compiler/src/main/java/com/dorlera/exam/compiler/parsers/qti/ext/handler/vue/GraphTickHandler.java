/*
 * Builds one tick node per graph tick element and adds it to the tick list of the enclosing ticks
 * node. open renames the element's short attribute names to attribute keys, makes a new tick node
 * and stores the attributes. close takes that current node and the one before it, and appends the
 * tick to that earlier node's list. Each documented default is taken from the matching key's own
 * default.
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

final class GraphTickHandler extends BaseQTIHandler {

  GraphTickHandler() {
    super(NodeType.GRAPH_TICK, VUEElement.GRAPH_TICK.toString());
  }

  public void close(Element pElement, QTIParserContext pContext, Logger pLogger) {
    Validator.notNull("element", pElement);
    Validator.notNull("context", pContext);
    Validator.notNull("logger", pLogger);

    ContentNode graphTickNode = pContext.getCurrentContentNode();

    ContentNode graphTicksNode = pContext.getPreviousContentNode();
    // Tick order in the list follows the order in which tick elements close.
    pContext.addToAttributeArray(graphTicksNode, AttributeKey.GRAPH_TICK_LIST, graphTickNode);
  }

  public void open(Element pElement, QTIParserContext pContext, Logger pLogger) {
    Validator.notNull("element", pElement);
    Validator.notNull("context", pContext);
    Validator.notNull("logger", pLogger);

    Map<String, String> attributes = pElement.getAttributes();

    // Renaming maps the markup names onto attribute keys, so value="10" ends up under the
    // tick-value key.
    ElementUtil.renameKey("value", AttributeKey.GRAPH_TICK_VALUE, attributes);
    ElementUtil.renameKey("label", AttributeKey.GRAPH_TICK_LABEL, attributes);
    ElementUtil.renameKey("label_align", AttributeKey.GRAPH_TICK_LABEL_ALIGNMENT, attributes);
    ElementUtil.renameKey("label_color", AttributeKey.GRAPH_TICK_LABEL_COLOR, attributes);

    // The node is made before setAttributes, which is given no target node here and so relies on
    // this new node being current.
    pContext.makeContentNode(NodeType.GRAPH_TICK);
    pContext.setAttributes(attributes);
  }

  /**
   * @see BaseQTIHandler#updateDocumentation(QTIDocumentation)
   */
  protected void updateDocumentation(QTIDocumentation pDoc) {
    pDoc.setDefault("value", String.valueOf(AttributeKey.GRAPH_TICK_VALUE.getDefault()), null);

    pDoc.setDefault("label", String.valueOf(AttributeKey.GRAPH_TICK_LABEL.getDefault()), null);
    pDoc.setDefault("label_align", String.valueOf(AttributeKey.GRAPH_TICK_LABEL_ALIGNMENT.getDefault()), null);
    pDoc.setDefault("label_color", String.valueOf(AttributeKey.GRAPH_TICK_LABEL_COLOR.getDefault()), null);
  }
}
