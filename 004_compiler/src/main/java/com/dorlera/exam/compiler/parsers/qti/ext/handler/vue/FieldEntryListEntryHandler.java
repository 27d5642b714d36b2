package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * Handles &lt;pearsonvue:entry&gt; within &lt;pearsonvue:list&gt;.
 */
final class FieldEntryListEntryHandler
    extends BaseQTIHandler {

  /**
   * Construct a new FieldEntryListEntryHandler.
   */
  FieldEntryListEntryHandler() {
    // Registered by element name only. No node is created for an entry.
    super(VUEElement.ENTRY.toString());
  } // FieldEntryListEntryHandler()

  /**
   * Adds the entry text to the current node's value list.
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
    // Trimming makes whitespace-only entries count as empty and strips surrounding space from
    // stored entries.
    String entry = element.getPCData().trim();
    if (StringUtil.isEmpty(entry)) {
      logger.error("pearsonvue:entry within pearsonvue:list cannot be empty");
    } else {
      ContentNode       contentNode = context.getCurrentContentNode();
      // The list placed by FieldEntryListHandler.open lives on the current node, because neither
      // handler creates a node.
      List<String> list = (List)contentNode.getAttribute(AttributeKey.METADATA_VALUELIST);
      // A null list means the entry is not inside a list element.
      if (list == null) {
        logger.error("No '"+AttributeKey.METADATA_VALUELIST+"' found.");
      } else {
        // A duplicate only produces a warning and is still added: entries "A", "A" leave two
        // items.
        if (list.contains(entry)) {
          logger.warning("Duplicate entry in pearsonvue:list: "+entry);
        }
        list.add(entry);
      }
    }
  } // close(Element,QTIParserContext,Logger)

  /**
   * Only the arguments are checked.
   *
   * @param element
   *          - the <code>Element</code> being processed
   * @param context
   * @param logger
   */
  public void open(Element element, QTIParserContext context, Logger logger) {
    // The entry text is handled in close, once its PCDATA is complete.
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
  } // open(Element,QTIParserContext,Logger)

  /**
   * Update the documentation for the <pearsonvue:entry>...</pearsonvue:entry>
   * element.
   *
   * @param doc
   *          The documentation object.
   */
  protected void updateDocumentation(QTIDocumentation doc) {}

} // FieldEntryListEntryHandler
