package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * Handles &lt;pearsonvue:list&gt;.
 */
final class FieldEntryListHandler
    extends BaseQTIHandler {

  /**
   * Construct a new FieldEntryListHandler.
   */
  FieldEntryListHandler() {
    // Registered by element name only. No node is created for a list.
    super(VUEElement.LIST.toString());
  } // FieldEntryListHandler()

  /**
   * Warns if the list has no entries.
   *
   * @param element
   *          - the <code>Element</code> being processed
   * @param context
   * @param logger
   */
  public void close(Element element, QTIParserContext context, Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    ContentNode contentNode = context.getCurrentContentNode();
    List<String> list =
        (List)contentNode.getAttribute(AttributeKey.METADATA_VALUELIST);
    // An empty or absent list is only a warning, not an error.
    if (list == null || list.isEmpty()) {
      logger.warning("Empty "+element.getQualifiedName());
    }
  } // close(Element,QTIParserContext,Logger)

  /**
   * Sets an empty value list on the current node.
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
    // A fresh list is placed on the current node for each list element, and entries append to it
    // in close. A second list within the same node replaces the first.
    context.setAttribute(
        AttributeKey.METADATA_VALUELIST, new ArrayList<String>());
  } // open(Element,QTIParserContext,Logger)

  /**
   * Update the documentation for the <pearsonvue:list...>...</pearsonvue:list>
   * element.
   *
   * @param doc
   *          The documentation object.
   */
  protected void updateDocumentation(QTIDocumentation doc) {}
} // FieldEntryListHandler
