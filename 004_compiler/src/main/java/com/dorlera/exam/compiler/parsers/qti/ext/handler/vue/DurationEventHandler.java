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
import vue.exam.core.content.NodeType;

/**
 * DurationEventHandler takes care of processing &lt;duration&gt;...
 * &lt;/duration&gt;
 */
final class DurationEventHandler
    extends BaseQTIHandler {

  /**
   * Construct a new DurationEventHandler.
   */
  DurationEventHandler() {
    // Registers the element together with the node type that open creates.
    super(NodeType.DURATION_EVENT,VUEElement.DURATION_EVENT.toString());
  } // DurationEventHandler()

  /**
   * Handle closing the &lt;...&gt; This adds the duration event to the
   * parent's duration events.
   *
   * @param element
   *          - the <code>Element</code> being processed
   * @param context
   * @param logger
   */
  public void close(Element element, QTIParserContext context, Logger logger) {
    // The event is attached at close, when it is the current node and its owner is the previous
    // one.
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    // add the event to the previous node's duration events
    context.addToAttributeArray(context.getPreviousContentNode(),
                                AttributeKey.DURATION_EVENTS, context.getCurrentContentNode());
  } // close(Element,QTIParserContext,Logger)

  /**
   * Handle opening the &lt;...&gt;
   *
   * @param element
   *          - the <code>Element</code> being processed
   * @param context
   * @param logger
   */
  public void open(Element element, QTIParserContext context, Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    // The node is created first because the one-argument setAttributes below writes to the current
    // node. Reversing the order would put the trigger on the enclosing node.
    context.makeContentNode(NodeType.DURATION_EVENT);
    // <pearsonvue:duration trigger="ISO8601"/>
    Map<String,String> attributes = element.getAttributes();
    // The trigger is renamed before it is stored. A missing trigger falls back to the compiler
    // default of 0.
    ElementUtil.renameKey("trigger", AttributeKey.DURATION_TRIGGER, attributes);
    context.setAttributes(attributes);
  } // open(Element,QTIParserContext,Logger)

  /**
   * Update the documentation for the duration event element.
   *
   * @param rDoc
   *          The documentation object.
   */
  protected void updateDocumentation(QTIDocumentation rDoc) {
    // The note warns that the default of 0 is not usable and that an ISO 8601 value greater than 0
    // is expected.
    rDoc.setDefault("trigger", String.valueOf((Object) AttributeKey.DURATION_TRIGGER.getDefault()),
        "Compiler default is 0; a value > 0 must be provided in ISO 8601 format");
  } // updateDocumentation(QTIDocumentation)

} // DurationEventHandler
