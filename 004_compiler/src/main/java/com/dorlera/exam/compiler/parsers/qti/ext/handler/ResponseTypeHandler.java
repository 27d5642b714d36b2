/*
 * Builds a response_type content node for a response_num, response_str or response_xy element and
 * checks that a child handler opened inside it. open resets a per-thread flag and creates the
 * node. It then stores the ident, maps rcardinality and response-required, and picks RESPONSE_TYPE
 * from the configured list before handing the remaining attributes to the context.
 * notifyChildOpened sets the flag whenever a child handler opens, and close logs an error if it
 * was never set. Because the flag is per thread, it must be reset by open before children are seen
 * on that thread.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.ChildHandlerObserver;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIElementHandler;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.CompositeNodeValidator;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.NodeValidator;
import vue.exam.core.content.OptionalAttributeValidator;
import vue.exam.core.content.RequiredAttributeValidator;
import vue.exam.core.util.CaseInsensitiveList;
import vue.exam.driver.control.items.ResponseType;

/**
 * Handles a <code>response_num</code> or <code>response_str</code> or
 * <code>response_xy</code> element.
 * <p>
 * Examples:
 * <p>
 * $pre
 * &lt;response_num ident="1"&gt; &lt;response_xy ident="2" rshuffle="Yes"&gt;
 * &lt;response_xy ident="3" rshuffle="No"&gt; &lt;response_str ident="1"
 * rcardinality="Multiple" rtiming="No"&gt; &lt;response_num ident="1" numtype="Decimal"&gt;
 * </p>
 *
 *
 */
public final class ResponseTypeHandler extends BaseQTIHandler implements ChildHandlerObserver {
  /**
   * Registered at class load with a fixed numeric id, String type and empty default. It holds the
   * element's ident on the response_type node.
   */
  public static final AttributeKey IDENT = AttributeKey.addAttributeKey(1439554954,
      "response_type_ident", "Response Type Ident", String.class, "");
  /**
   * Requires IDENT and RESPONSE_TYPE and allows IS_MULTIPLE_RESPONSE and RESPONSE_REQUIRED. In
   * open's error branches RESPONSE_TYPE stays unset, so those nodes do not meet this requirement.
   */
  public static final NodeType NODE_TYPE = NodeType.addNodeType("response_type", "Response Type",
      new CompositeNodeValidator(new NodeValidator[] {
          new RequiredAttributeValidator(new AttributeKey[] {IDENT, AttributeKey.RESPONSE_TYPE}),
          new OptionalAttributeValidator(new AttributeKey[] {AttributeKey.IS_MULTIPLE_RESPONSE,
              AttributeKey.RESPONSE_REQUIRED})}));
  public static final String TEMPORARY_ELEMENT_PREFIX = "Temp-";
  /**
   * Per-thread record of whether any child handler opened inside the current element. It starts
   * false on each thread.
   */
  private final ThreadLocal<Boolean> childHandlerSeen = new ThreadLocal<Boolean>() {
    @Override
    protected Boolean initialValue() {
      return false;
    }
  };
  /**
   * Allowed response types. The list's size decides whether open uses the single entry or inspects
   * numtype.
   */
  private final List<String> responseTypes;

  /**
   * Create a new instance of the <code>ResponseTypeHandler</code> class.
   *
   * @param elementName the element name
   * @param responseTypes the list of response types
   */
  /* package */ ResponseTypeHandler(final String elementName, final List<String> responseTypes) {
    super(elementName);
    // An empty list is rejected here, so open's responseTypes.get(0) always has an entry to read.
    Validator.notEmpty("responseTypes", responseTypes);
    // For a numtype match, open stores the list's own entry, fetched through indexOf, rather than
    // the raw attribute value.
    this.responseTypes = new CaseInsensitiveList(responseTypes);
  }

  @Override
  public void notifyChildOpened(final QTIElementHandler childHandler, final QTIParserContext context,
      final Logger logger) {
    // Any child handler counts. close only tests that at least one opened.
    childHandlerSeen.set(true);
  }

  @Override
  public void close(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    // Reports only the case where no child opened.
    if (childHandlerSeen.get().equals(false)) {
      logger.error(element.getQualifiedName() + " must have one child element.");
    }
  }

  @Override
  protected void updateDocumentation(final QTIDocumentation documentation) {}

  @Override
  public void open(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    // Resets the flag per element, so a true left by an earlier element on this thread cannot hide
    // a missing child here.
    childHandlerSeen.set(false);
    final ContentNode responseType = context.makeContentNode(NODE_TYPE);
    final String ident = ElementUtil.getIdentValue(element, context, logger);
    context.setAttribute(responseType, IDENT, ident);
    // ident, numtype and response-required are removed from this map so the final setAttributes
    // only copies what is left.
    final Map<String, String> attributes = element.getAttributes();
    attributes.remove("ident");
    // rcardinality is renamed inside the map to IS_MULTIPLE_RESPONSE's key, so it is applied by
    // the final setAttributes call.
    ElementUtil.renameKey("rcardinality", AttributeKey.IS_MULTIPLE_RESPONSE, attributes);
    final String responseRequired = attributes.get(AttributeKey.RESPONSE_REQUIRED.toString());
    attributes.remove(AttributeKey.RESPONSE_REQUIRED.toString());
    // With one configured type, element attributes are ignored. For example, a handler built with
    // ["String"] tags every element it handles with that type.
    if (responseTypes.size() == 1) {
      context.setAttribute(responseType, AttributeKey.RESPONSE_TYPE, responseTypes.get(0));
    } else {
      // special handling for responseNum
      if (QTIElement.RESPONSE_NUM.toString().equals(element.getQualifiedName())) {
        if (attributes.containsKey("numtype")) {
          // Removed from the map so numtype is not also copied as an ordinary attribute. For
          // example, numtype="Decimal" with "Decimal" in the list stores the list's entry.
          final String numtype = attributes.remove("numtype");
          if (responseTypes.contains(numtype)) {
            context.setAttribute(responseType, AttributeKey.RESPONSE_TYPE,
                responseTypes.get(responseTypes.indexOf(numtype)));
          } else {
            // RESPONSE_TYPE stays unset on this node.
            logger.error("Unexpected numtype attribute: " + numtype);
          }
        } else {
          // default is integer
          context.setAttribute(responseType, AttributeKey.RESPONSE_TYPE, ResponseType.INTEGER.toString());
        }
      } else {
        // A multi-type handler on any element other than response_num only logs this error and
        // sets no RESPONSE_TYPE.
        logger.error("Unexpected response type element: " + element.getQualifiedName());
      }
    }
    if (responseRequired != null) {
      // Boolean.valueOf yields true only for "true" in any letter case. So "Yes" or "1" become
      // false.
      context.setAttribute(responseType, AttributeKey.RESPONSE_REQUIRED, Boolean.valueOf(responseRequired));
    }
    // Copies what remains to the current node, including the renamed rcardinality entry.
    context.setAttributes(attributes);
  }
}
