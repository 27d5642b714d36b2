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

/**
 * Handles the default range of a range rank adjuster.
 */
public class DefaultRangeHandler
    extends BaseQTIHandler {

  /** Name of the max attribute. */
  private static final String   MAX        = "max";
  /** Name of the min attribute. */
  private static final String   MIN        = "min";

  /**
   * Construct a new DefaultRangeHandler.
   */
  public DefaultRangeHandler() {
    // Registers the element together with the node type that open creates.
    super(NodeType.RANK_ADJUSTER_DEFAULT_RANGE, VUEElement.DEFAULT_RANGE.toString());
  } // DefaultRangeHandler()

  /**
   * Handle closing the &lt;...&gt; This sets the current node as the default
   * range of the enclosing range rank adjuster.
   * @param element
   *          - the <code>Element</code> being processed
   * @param context
   * @param logger
   */
  public void close(Element element, QTIParserContext context, Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    ContentNode defaultValue = context.getCurrentContentNode();
    // The adjuster is looked up by its node type rather than taken as the immediate previous node.
    ContentNode rankAdjuster = context.getPreviousContentNode(
                                   NodeType.RANGE_RANK_ADJUSTER);
    // Attached at close so the default range node is complete before it is stored. The current
    // node must still be that range node.
    context.setAttribute(rankAdjuster, AttributeKey.RANK_ADJUSTER_DEFAULT_RANGE, defaultValue);
  } // close(Element,QTIParserContext,Logger)

  /**
   * Handle opening the &lt;...&gt;
   * This creates the default range node and sets its min and max attributes.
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
    Map<String, String> pAttr = element.getAttributes();
    // Both renames must come before setAttributes, or min and max would be stored under their raw
    // names.
    ElementUtil.renameKey(MIN, AttributeKey.RANK_ADJUSTER_MIN, pAttr);
    ElementUtil.renameKey(MAX, AttributeKey.RANK_ADJUSTER_MAX, pAttr);
    // The new node becomes current, and the one-argument setAttributes writes to the current node.
    // Swapping these two lines would put min and max on the enclosing node.
    context.makeContentNode(NodeType.RANK_ADJUSTER_DEFAULT_RANGE);
    context.setAttributes(pAttr);
  } // open(Element,QTIParserContext,Logger)

  protected void updateDocumentation(QTIDocumentation doc) {
    // Documents the defaults of the min and max keys under their XML attribute names.
    doc.setDefault(MIN,String.valueOf(AttributeKey.RANK_ADJUSTER_MIN.getDefault()),null);
    doc.setDefault(MAX,String.valueOf(AttributeKey.RANK_ADJUSTER_MAX.getDefault()),null);
  }
} // DefaultRangeHandler
