/*
 * Builds a vertical control block for a material element and attaches it or a flow node under a
 * parent found by the named strategy. Open resets the text accumulator and creates the block. It
 * links the block to an adjacent response label, takes a horizontal-alignment anchor and registers
 * the block's ident. As an observer of child handlers, it flushes pending styled text whenever a
 * non-text child opens, so text keeps its place relative to other children. Close flushes
 * remaining text and chooses which node carries the page component indexes. It then attaches those
 * indexes the same way the break handler does and resets the component accumulator.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.ChildHandlerObserver;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIElementHandler;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.strategy.MaterialParentHAlignAnchorStrategy;
import com.dorlera.exam.compiler.parsers.qti.strategy.QTIParserSearchStrategy;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.util.Anchor;

final class MaterialHandler extends BaseQTIHandler implements ChildHandlerObserver {
  private final PageComponentAccumulator componentAccumulator;
  private final String strategyName;
  private final StyledTextAccumulator textAccumulator;
  /**
   * Lists the handlers whose elements feed the styled text accumulator instead of ending a run of
   * text.
   */
  private final Collection<Class<? extends QTIElementHandler>> textHandlers;

  MaterialHandler(final StyledTextAccumulator textAccumulator, final PageComponentAccumulator componentAccumulator, final String strategyName) {
    super(NodeType.BLOCK, QTIElement.MATERIAL.toString());
    Validator.notNull("textAccumulator", textAccumulator);
    Validator.notNull("componentAccumulator", componentAccumulator);
    this.textAccumulator = textAccumulator;
    this.componentAccumulator = componentAccumulator;
    // The strategy name is not checked here; it is resolved through getStrategy in close.
    this.strategyName = strategyName;
    // Matching against these classes is by exact runtime class, since notifyChildOpened uses
    // getClass.
    textHandlers = new HashSet<Class<? extends QTIElementHandler>>(3);
    textHandlers.add(TextHandler.class);
    textHandlers.add(MatImageHandler.class);
    textHandlers.add(MatBreakHandler.class);
  }

  @Override
  public void close(Element element, QTIParserContext context, Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    ContentNode material = context.getCurrentContentNode();
    QTIParserSearchStrategy strategy = BasePageComponentHandler.getStrategy(strategyName);
    // The flow node may be null, which is handled below by logging.
    ContentNode flow = (ContentNode )context.performSearch(strategy, true);
    // Pending text is flushed before the block's child count is read below.
    if (textAccumulator.isPrepared()) {
      textAccumulator.makeStyledTextNode(context, logger);
    }
    ContentNode pageComponentNode;
    // A flow found for a block with children is added itself and carries the component indexes.
    // Otherwise the block carries them: an empty block is added under the flow, and when no flow
    // was found an error is logged and the block is not attached here.
    if (flow != null && material.childCount() > 0) {
      context.addChild(flow);
      pageComponentNode = flow;
    }
    else {
      pageComponentNode = material;
      if (flow == null) {
        logger.error("Unable to find correct parent using " + strategy.toString());
      }
      else {
        context.addChild(flow, material);
      }
    }

    // Grab any pageComponents that were encountered.
    if (componentAccumulator.hasComponents()) {
      // Each pending component index goes on the chosen node and then on its strategy's node,
      // skipping a duplicate when both are the same node; a strategy that finds nothing aborts
      // with IllegalStateException.
      for (PageComponentAccumulatorItem pageComponentItem : componentAccumulator.getComponentList()) {
        //put map refer to page component onto first material block.
        BasePageComponentHandler.addPageComponentIndexToBlock(context, pageComponentNode, Integer.valueOf(pageComponentItem.getPageComponentIndex()));
        final ContentNode strategyNode = (ContentNode) context.performSearch(BasePageComponentHandler.getStrategy(pageComponentItem.getStrategyName()));
        if (strategyNode == null) {
          // The strategy should yield a node.
          throw new IllegalStateException("Index Strategy should yield a node");
        }
        //put map refer to page component onto second material block.
        if (!pageComponentNode.equals(strategyNode)) {
          BasePageComponentHandler.addPageComponentIndexToBlock(context, strategyNode, Integer.valueOf(pageComponentItem.getPageComponentIndex()));
        }
      }
      // Reset the component list.
      componentAccumulator.reset();
    }
  }
  
  /**
   * Called from open once the material block exists; a response label parent that is not the
   * current node collects the block in its MATERIAL_BLOCKS array.
   */
  private static void handleResponseLabelBlock(QTIParserContext context){
    final ContentNode child = context.getCurrentContentNode();
    final ContentNode parent = context.getPreviousContentNode();
    if(ResponseLabelHandler.NODE_TYPE.equals(parent.getType()) && !parent.equals(child)){
      //adjacent response_label, nest material blocks inside.
      context.addToAttributeArray(parent, ResponseLabelHandler.MATERIAL_BLOCKS, child);
    }
  }

  @Override
  public void notifyChildOpened(QTIElementHandler childHandler, QTIParserContext context, Logger logger) {
    // Creates a styled text node at the beginning of material block.  This happens when there is a childHandler occurs between
    // the start of the block and the first text element found.
    if (!textHandlers.contains(childHandler.getClass())) {
      if (textAccumulator.isPrepared()) {
        textAccumulator.makeStyledTextNode(context, logger);
      }
    }
  }

  @Override
  public void open(Element element, QTIParserContext context, Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    // Clears accumulated text so each material starts fresh.
    textAccumulator.init();
    ContentNode material = context.makeContentNode(NodeType.BLOCK);
    context.setAttribute(material, AttributeKey.FLOW_ORIENTATION, "v");
    context.setAttribute(material, AttributeKey.IS_CONTROL_BLOCK, Boolean.TRUE);
    Map<String, String> attributes = element.getAttributes();
    
    handleResponseLabelBlock(context);
    
    // The anchor is set only when the search finds one.
    final Anchor parentAnchor = (Anchor) context.performSearch(new MaterialParentHAlignAnchorStrategy(), true);
    if (parentAnchor != null) {
      context.setAttribute(material, AttributeKey.ANCHOR, parentAnchor);
    }
    // The QTI class and ident attributes are renamed to content keys; the identity registered may
    // be null when no ident is given.
    ElementUtil.renameKey("class", AttributeKey.CLASSES.toString(), attributes);
    ElementUtil.renameKey("ident", AttributeKey.BLOCK_IDENT, attributes);
    context.registerIdentity(attributes.get(AttributeKey.BLOCK_IDENT.toString()));
    context.setAttributes(material, attributes);
  }

  @Override
  protected void updateDocumentation(QTIDocumentation documentation) {
    documentation.setDefault("ident", "null", null);
    documentation.setDefault("class", "null", null);
    documentation.setDefault(AttributeKey.FLOW_ORIENTATION.toString(), "v", null);
    documentation.setDefault(AttributeKey.IS_CONTROL_BLOCK.toString(), "true", null);
  }
}
