/*
 * Handles both externally scored response elements, score flash and score com, with one handler.
 * open looks up the node type from the element name and builds a response action node from the
 * element's attributes, with respident renamed to the response-name key. It adds that action to
 * the current node's response actions and sets the current node's evaluated-when attribute to the
 * ALWAYS label; close only checks its arguments. NODE_TYPES is read by both open and
 * updateDocumentation.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;
import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Handles the externally scored response elements.
 */
final class ExternalScoreResponseHandler
    extends BaseQTIHandler {

  /**
   * Maps each handled element name to the node type of the action it creates; a new element needs
   * an entry here and a name in the constructor.
   */
  private static final Map<String,NodeType> NODE_TYPES = new HashMap<String,NodeType>();
  static {
    NODE_TYPES.put(VUEElement.SCORE_FLASH_RESPONSE.toString(),
                   NodeType.SCORE_FLASH_RESPONSE);
    NODE_TYPES.put(VUEElement.SCORE_COM_RESPONSE.toString(),
                   NodeType.SCORE_COM_RESPONSE);
  }

  /**
   * Construct a new ExternalScoreResponseHandler.
   */
  ExternalScoreResponseHandler() {
    super(VUEElement.SCORE_FLASH_RESPONSE.toString(),
          VUEElement.SCORE_COM_RESPONSE.toString());
  } // ExternalScoreResponseHandler()

  public void close(Element element, QTIParserContext context, Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

  } // close(Element,QTIParserContext,Logger)

  /**
   * Creates the response action and adds it to the current node.
   *
   * @param element
   * @param context
   * @param logger
   */
  public void open(Element element, QTIParserContext context, Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    // The key is rebuilt as "pearsonvue:" plus the local name, so it only matches entries whose
    // names have that form; an unmatched name yields a null node type.
    NodeType nodeType = NODE_TYPES.get("pearsonvue:"+element.getLocalName());
    // Built directly instead of through makeContentNode, so the enclosing node stays current and
    // receives the action and evaluated-when setting below.
    ContentNode action = new ContentNode(nodeType, (String)null);
    Map<String,String> attributes = element.getAttributes();
    ElementUtil.renameKey("respident", AttributeKey.RESPONSE_NAME, attributes);
    context.setAttributes(action, attributes);
    context.addToAttributeArray(AttributeKey.RESPONSE_ACTIONS, action);
    // mark the default setting for these types
    context.setAttribute(AttributeKey.EVALUATED_WHEN,
        EvaluationPoint.ALWAYS.getLabel());
  } // open(Element,QTIParserContext,Logger)

  /**
   * Update the documentation for the <.../> element.
   *
   * @param rDoc
   *          The documentation object.
   */
  protected void updateDocumentation(QTIDocumentation rDoc) {
    // Documents every mapped node type; HashMap iteration order is unspecified.
    for (NodeType t : NODE_TYPES.values()) {
      rDoc.addNodeType(t);
    }
    rDoc.setDefault("respident", String.valueOf((Object) AttributeKey.RESPONSE_NAME.getDefault()), null);
  }
} // ExternalScoreResponseHandler
