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
 * DefaultInputValidatorHandler processes input validator elements such as
 * &lt;pearsonvue:max&gt;.
 */
public final class DefaultInputValidatorHandler
    extends BaseQTIHandler {

  /**
   * The node type created for each element handled. One instance serves one validator element.
   */
  private final NodeType       validatorType;
  /**
   * The key that the "value" attribute is renamed to, which lets different validators store their
   * value under different keys.
   */
  private final AttributeKey   valueKey;

  /**
   * Construct a new DefaultInputValidatorHandler.
   */
  DefaultInputValidatorHandler(final String handlesField,
                               final NodeType validatorType,
                               final AttributeKey valueKey) {
    // super must run first, so validatorType reaches the base class before it is null-checked.
    super(validatorType,handlesField);
    Validator.notNull("validatorType",validatorType);
    Validator.notNull("valueKey",valueKey);
    this.validatorType = validatorType;
    this.valueKey = valueKey;
  } // DefaultInputValidatorHandler(String,NodeType,AttributeKey)


  /**
   * Handle closing the &lt;...&gt; Only the arguments are checked.
   *
   * @param element
   *          - the <code>Element</code> being processed
   * @param context
   * @param logger
   */
  public void close(Element element, QTIParserContext context, Logger logger) {
    // Nothing to finish here, because the validator node was already attached to its owner in
    // open.
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

  } // close(Element,QTIParserContext,Logger)

  /**
   * Handle opening the &lt;...&gt; This creates a new content node,
   * sets the appropriate attributes and adds the node to the parent's
   * <code>AttributeKey.INPUT_VALIDATORS</code>.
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
    Map<String,String> pAttr = element.getAttributes();

    // <pearsonvue:max operator="XX" value="N"/>
    ElementUtil.renameKey("operator", AttributeKey.RELATIONAL_OPERATOR, pAttr);
    // Renaming happens before the map reaches setAttributes, so the node stores the attribute keys
    // rather than the raw XML names.
    ElementUtil.renameKey("value", valueKey, pAttr);
    ContentNode lengthNode = context.makeContentNode(this.validatorType);
    context.setAttributes(lengthNode,pAttr);
    // This is read after makeContentNode, so the previous node is the element that encloses the
    // new validator.
    context.addToAttributeArray(context.getPreviousContentNode(),
                                AttributeKey.INPUT_VALIDATORS, lengthNode);
  } // open(Element,QTIParserContext,Logger)


  /**
   * Update the documentation for the <.../> element.
   *
   * @param rDoc
   *          The documentation object
   */
  protected void updateDocumentation(QTIDocumentation rDoc) {
    rDoc.setDefault("operator",
                    String.valueOf((Object) AttributeKey.RELATIONAL_OPERATOR.getDefault()), null);
    // The value is documented with valueKey's default under the element's content.
    rDoc.setPCDataDefault("", String.valueOf((Object) valueKey.getDefault()));
  } // updateDocumentation(QTIDocumentation)
} // DefaultInputValidatorHandler
