/*
 * Handles a material break element by inserting a vertical control block into the content tree
 * during open, while close only checks its arguments. Open first picks a parent: a page's layout
 * node, a block as is, or else the current node. It then flushes any pending styled text and
 * attaches each page component index gathered by the component accumulator. Finally it inherits
 * the parent's anchor and adds the break block to that parent. The two accumulators are supplied
 * by the caller, so what this handler drains or resets is whatever other handlers put into them.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.util.Anchor;

final class MatBreakHandler extends BaseQTIHandler {
  private final PageComponentAccumulator componentAccumulator;
  private final StyledTextAccumulator textAccumulator;

  /**
   * Both accumulators are checked with Validator.notNull before being stored; the handler is
   * registered under the MAT_BREAK element name.
   */
  MatBreakHandler(final StyledTextAccumulator textAccumulator, final PageComponentAccumulator componentAccumulator) {
    super(QTIElement.MAT_BREAK.toString());
    Validator.notNull("textAccumulator", textAccumulator);
    Validator.notNull("componentAccumulator", componentAccumulator);
    this.textAccumulator = textAccumulator;
    this.componentAccumulator = componentAccumulator;
  }

  @Override
  public void close(Element element, QTIParserContext context, Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);
  }

  @Override
  public void open(Element element, QTIParserContext context, Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    // A PAGE parent is swapped for the node held in its PAGE_LAYOUT attribute, a BLOCK parent is
    // kept, and any other type falls back to the current content node.
    ContentNode parentNode = context.getPreviousContentNode();
    if (parentNode.getType() == NodeType.PAGE) {
      parentNode = (ContentNode) parentNode.getAttribute(AttributeKey.PAGE_LAYOUT);
    }
    else if (parentNode.getType() != NodeType.BLOCK) {
      parentNode = context.getCurrentContentNode();
    }

    ContentNode breakNode = context.makeContentNode(NodeType.BLOCK);
    // Text gathered before the break becomes its own styled text node here, so it is not merged
    // with text that follows the break.
    if (textAccumulator.isPrepared()) {
      textAccumulator.makeStyledTextNode(context, logger);
    }

    //Grab any pageComponents that were encountered.
    if (componentAccumulator.hasComponents()) {
      // Each pending component index is recorded on the break block first, then on the node its
      // named strategy finds.
      for (PageComponentAccumulatorItem pageComponentItem : componentAccumulator.getComponentList()) {
        // Put reference to page component onto break (control block).
        BasePageComponentHandler.addPageComponentIndexToBlock(context, breakNode, Integer.valueOf(pageComponentItem.getPageComponentIndex()));

        final ContentNode strategyNode = (ContentNode) context.performSearch(BasePageComponentHandler.getStrategy(pageComponentItem.getStrategyName()));
        // A strategy that finds no node aborts parsing with IllegalStateException rather than
        // dropping the component.
        if (strategyNode == null) {
          // The strategy should yield a node.
          throw new IllegalStateException("Index Strategy should yield a node");
        }
        // Put reference to page component onto the node found by the strategy.
        if (!breakNode.equals(strategyNode)) {
          BasePageComponentHandler.addPageComponentIndexToBlock(context, strategyNode, Integer.valueOf(pageComponentItem.getPageComponentIndex()));
        }
      }
      // Reset the component list.
      componentAccumulator.reset();
    }

    context.setAttribute(breakNode, AttributeKey.FLOW_ORIENTATION, "v");
    context.setAttribute(breakNode, AttributeKey.IS_CONTROL_BLOCK, Boolean.TRUE);

    Anchor anchor = (Anchor) parentNode.getAttribute(AttributeKey.ANCHOR);
    // The break takes the parent's anchor only when the parent has one; otherwise no ANCHOR
    // attribute is set.
    if (anchor != null) {
      context.setAttribute(breakNode, AttributeKey.ANCHOR, anchor);
    }

    context.addChild(parentNode, breakNode);
  }

  @Override
  protected void updateDocumentation(QTIDocumentation documentation) {
    // Nothing
  }
}
