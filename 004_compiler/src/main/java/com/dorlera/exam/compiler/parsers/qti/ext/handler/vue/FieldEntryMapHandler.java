/*
 * Sets up a fresh value map when a map element opens and checks it when the element closes; entry
 * elements nested inside fill it in between. open stores the map under the value-map key through
 * the context, and close reads that key back from the current content node.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * VUEElement.MAP handler
 *
 */
final class FieldEntryMapHandler extends BaseQTIHandler {

  FieldEntryMapHandler() {
    super(VUEElement.MAP.toString());
  }

  public void close(Element pElement, QTIParserContext pContext, Logger pLogger) {
    Validator.notNull("element", pElement);
    Validator.notNull("context", pContext);
    Validator.notNull("logger", pLogger);

    ContentNode contentNode = pContext.getCurrentContentNode();
    Map map = (Map) contentNode.getAttribute(AttributeKey.METADATA_VALUEMAP);
    // A map with no entries is only a warning naming the element; parsing goes on.
    if (map.isEmpty()) {
      pLogger.warning("Empty " + pElement.getQualifiedName());
    }
  }

  public void open(Element pElement, QTIParserContext pContext, Logger pLogger) {
    Validator.notNull("element", pElement);
    Validator.notNull("context", pContext);
    Validator.notNull("logger", pLogger);

    // Each opening gets a new map, so entries never carry over from an earlier map element.
    pContext.setAttribute(AttributeKey.METADATA_VALUEMAP, new HashMap());
  }

  /**
   * @see BaseQTIHandler#updateDocumentation(QTIDocumentation)
   */
  protected void updateDocumentation(QTIDocumentation pDoc) {
  }
}
