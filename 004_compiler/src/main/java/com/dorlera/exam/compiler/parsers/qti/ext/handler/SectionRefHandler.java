/*
 * Handles a section reference element by adding a SECTION reference, named by its linkrefid
 * attribute, to whatever content node is current when the element opens. No node of its own is
 * created, so the reference lands on the enclosing node. close only checks its arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import vue.exam.core.content.NodeType;

final class SectionRefHandler extends BaseQTIHandler {
  /**
   * Passes no NodeType to the base class, unlike the handlers here that create nodes.
   */
  SectionRefHandler() {
    super(QTIElement.SECTION_REFERENCE.toString());
  }

  @Override
  protected void updateDocumentation(final QTIDocumentation documentation) {
    // Documents the literal string "null" as the linkrefid default.
    documentation.setDefault("linkrefid", "null", null);
  }

  @Override
  public void close(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
  }

  @Override
  public void open(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    final String linkrefid = element.getAttributeValue("linkrefid");
    // An empty or absent linkrefid is logged, and no reference is added.
    if (StringUtil.isEmpty(linkrefid)) {
      logger.error("sectionref attribute must contain the name of a section");
    } else {
      // The reference names the section only by linkrefid.
      context.addReference(context.getCurrentContentNode(), NodeType.SECTION, linkrefid);
    }
  }
}
