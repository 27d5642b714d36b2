/*
 * Adds one key/value pair to the value map held on the current content node when an entry element
 * closes; open only checks its arguments, so the work waits until close, when the element's text
 * is available.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * VUEElement.ENTRY handler
 *
 */
final class FieldEntryMapEntryHandler extends BaseQTIHandler {

  FieldEntryMapEntryHandler() {
    super(VUEElement.ENTRY.toString());
  }

  @SuppressWarnings("unchecked")
  public void close(Element pElement, QTIParserContext pContext, Logger pLogger) {
    Validator.notNull("element", pElement);
    Validator.notNull("context", pContext);
    Validator.notNull("logger", pLogger);

    String key = pElement.getAttributeValue("key");
    // Trimming first makes an all-space key count as blank, so it is logged as an error.
    if (key != null) key = key.trim();

    if (StringUtil.isEmpty(key)) {
      pLogger.error("key attribute cannot be blank within pearsonvue:map");
    } else {
      String value = pElement.getPCData();
      // An empty value only warns; the entry is still stored.
      if (StringUtil.isEmpty(value)) {
        pLogger.warning("Empty pearsonvue:entry found within pearsonvue:map");
      }

      ContentNode contentNode = pContext.getCurrentContentNode();
      Map<String, String> map = (Map<String, String>) contentNode.getAttribute(AttributeKey.METADATA_VALUEMAP);
      // A null map means no map was set up on this node, so the entry is dropped with an error.
      if (map == null) {
        pLogger.error("No '" + AttributeKey.METADATA_VALUEMAP + "' found.");
      } else if (map.containsKey(key)) {
        pLogger.error("Duplicate key found in pearsonvue:map: " + key);
      } else {
        map.put(key, value);
      }
    }
  }

  public void open(Element pElement, QTIParserContext pContext, Logger pLogger) {
    Validator.notNull("element", pElement);
    Validator.notNull("context", pContext);
    Validator.notNull("logger", pLogger);
  }

  /**
   * @see BaseQTIHandler#updateDocumentation(QTIDocumentation)
   */
  protected void updateDocumentation(QTIDocumentation pDoc) {
  }
}
