/*
 * Turns a rubric element into a RUBRIC content node named after its ident, with an attached page
 * whose layout is a block node. open copies the element's attributes, except ident, view and
 * inset, onto the rubric. inset instead becomes the block layout's INSETS attribute. close writes
 * the finished rubric out and adds its name to the parent's RUBRICS attribute, so the parent
 * refers to the rubric by name rather than holding the node.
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
 * Handles a rubric element.
 */
final class RubricHandler extends BaseQTIHandler {
  RubricHandler() {
    super(NodeType.RUBRIC, QTIElement.RUBRIC.toString());
  }

  @Override
  protected void updateDocumentation(final QTIDocumentation documentation) {

  }

  @Override
  public void close(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    final ContentNode rubric = context.getCurrentContentNode();
    final ContentNode parent = context.getPreviousContentNode();
    // Called before the reference is added. The reference carries only rubric.getName(), not the
    // node itself.
    context.writeCurrentContentNode();
    // A rubric without a parent is still written but is referenced by nothing.
    if (parent != null) {
      context.addReference(parent, AttributeKey.RUBRICS, NodeType.RUBRIC, rubric.getName());
    }
  }

  @Override
  public void open(final Element element, final QTIParserContext context, final Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
    final String ident = ElementUtil.getIdentValue(element, context, logger);
    context.makeContentNode(NodeType.RUBRIC, ident);
    // update attributes
    final Map<String, String> attributes = element.getAttributes();
    attributes.remove("ident");
    // view is dropped and inset is taken out, so neither is copied onto the rubric node. inset is
    // applied to the layout below instead.
    attributes.remove("view");
    final String inset = attributes.remove("inset");
    context.setAttributes(attributes);
    // stash a page node and a block node. Assume the default layout is
    // block.
    final ContentNode page = new ContentNode(NodeType.PAGE, context.createUniqueNodeName());
    context.setAttribute(AttributeKey.PAGE, page);
    // A block layout is always used, with a null name.
    final ContentNode pageLayout = new ContentNode(NodeType.BLOCK, null);
    // INSETS is set only when the element had an inset attribute. Otherwise the layout carries no
    // insets.
    if (inset != null) {
      context.setAttribute(pageLayout, AttributeKey.INSETS.toString(), inset);
    }
    // Set after the inset step, so the layout is complete when attached to the page.
    context.setAttribute(page, AttributeKey.PAGE_LAYOUT, pageLayout);
  }
}
