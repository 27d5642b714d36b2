/*
 * Reads a field-entry element's text on close and stores it, trimmed, as METADATA_VALUE; no node
 * is created. Empty text is accepted when the current node already has a metadata value list or a
 * non-empty value map. Otherwise, empty text is logged as an error.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

final class FieldEntryHandler extends BaseQTIHandler
{
  FieldEntryHandler()
  {
    super(QTIElement.FIELD_ENTRY.toString());
  }


  @Override
  public void close(Element element, QTIParserContext context, Logger logger)
  {
    
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    
    // getPCData must not return null, or trim throws; after trimming, whitespace-only text counts
    // as empty.
    String fieldEntry = element.getPCData().trim();
    ContentNode contentNode = context.getCurrentContentNode();
    Object list = contentNode.getAttribute(AttributeKey.METADATA_VALUELIST);
    // The map is read only when the list is null, thanks to short-circuit &&, but in that case it
    // must be non-null or isEmpty throws.
    Map map = (Map) contentNode.getAttribute(AttributeKey.METADATA_VALUEMAP);

    if (StringUtil.isEmpty(fieldEntry))
    {
      // Example: text "  " with no list and an empty map logs "Empty " plus the element name; with
      // any list object, or a map holding one entry, the empty entry is skipped without logging.
      if (list == null && map.isEmpty())
      {
        logger.error("Empty " + QTIElement.FIELD_ENTRY.toString());
      }
    }
    else
    {
      // For example, text " 42 " is stored as "42".
      context.setAttribute(AttributeKey.METADATA_VALUE, fieldEntry);
    }
  }


  @Override
  public void open(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
  }

  @Override
  protected void updateDocumentation(QTIDocumentation documentation)
  {
    // intentionally empty
  }
}
