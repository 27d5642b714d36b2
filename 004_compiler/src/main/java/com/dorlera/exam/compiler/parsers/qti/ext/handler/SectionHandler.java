/*
 * Turns a section element into a SECTION content node named after its ident. On close the node is
 * written out and linked to its parent by reference. open copies every attribute except ident onto
 * the node. Before writing, close adds an empty SELECTION node if the section has none, so each
 * written section carries a selection.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Handles a section element.
 */
final class SectionHandler extends BaseQTIHandler {
  SectionHandler() {
    super(NodeType.SECTION, QTIElement.SECTION.toString());
  }

  @Override
  protected void updateDocumentation(final QTIDocumentation documentation) {
    // Documents the literal string "null" as the ident default.
    documentation.setDefault("ident", "null", null);
  }

  @Override
  public void close(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    final ContentNode section = context.getCurrentContentNode();
    // Finds a selection that a nested selection_ordering stored on this section in its own close.
    // In that case the existing selection is kept.
    if (section.getAttribute(AttributeKey.SELECTION) == null) {
      // Must run before writeCurrentContentNode so the default selection is part of what is
      // written.
      context.setAttribute(AttributeKey.SELECTION, new ContentNode(NodeType.SELECTION, null));
    }
    context.writeCurrentContentNode();
    final ContentNode parent = context.getPreviousContentNode();
    if (parent != null) {
      // The reference is added with no attribute key, unlike RubricHandler's RUBRICS reference.
      context.addReference(parent, NodeType.SECTION, section.getName());
    }
  }

  @Override
  public void open(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    final String ident = ElementUtil.getIdentValue(element, context, logger);
    final ContentNode section = context.makeContentNode(NodeType.SECTION, ident);
    final Map<String, String> attributes = element.getAttributes();
    attributes.remove("ident");
    // Targets the section node explicitly rather than relying on the current node.
    context.setAttributes(section, attributes);
  }
}
