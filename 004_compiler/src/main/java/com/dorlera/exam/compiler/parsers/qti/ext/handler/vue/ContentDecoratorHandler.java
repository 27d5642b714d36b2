package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.MetadataContentKeyReference;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.ContentDecoratorNodeValidator;
import com.dorlera.exam.compiler.parsers.qti.strategy.ParentNodeIdentSearchStrategy;
import com.dorlera.exam.compiler.parsers.qti.strategy.QTIParserSearchStrategy;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Handles &lt;pearsonvue:contentdecorator&gt;, attaching its metadata to the
 * node it decorates.
 */
final class ContentDecoratorHandler
    extends BaseQTIHandler {

  /** Node type of the temporary content decorator node. */
  private static final NodeType NODE_TYPE =
      NodeType.addNodeType("pearsonvue:contentdecorator", "Content Decorator",
                           new ContentDecoratorNodeValidator());

  /**
   * Construct a new ContentDecoratorHandler.
   */
  ContentDecoratorHandler() {
    // Registered by element name only; the node type comes from NODE_TYPE, which open passes to
    // makeContentNode.
    super(VUEElement.CONTENT_DECORATOR.toString());
  } // ContentDecoratorHandler

  /**
   * Moves the collected metadata to the decorated parent node and resolves
   * the referenced content key.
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

    ContentNode currentContentNode =
        context.getCurrentContentNode();
    // Nested metadata elements collect on the decorator node under CHILD_METADATA. If there are
    // none, an error is logged and nothing is moved.
    ContentNode[] currentMetadata = (ContentNode[])
        currentContentNode.getAttribute(AttributeKey.CHILD_METADATA);
    if (currentMetadata == null || currentMetadata.length == 0) {
      logger.error("No Metadata defined within content decorator");
    } else {
      String refIdent = (String)currentContentNode.
                        getAttribute(ContentDecoratorNodeValidator.REF_IDENT);
      String parentIdent =
          (String)currentContentNode.
          getAttribute(ContentDecoratorNodeValidator.PARENT_IDENT);
      // The parent is found by the ident recorded in open rather than by stack position, because
      // the decorator node itself is only temporary.
      QTIParserSearchStrategy findParentNode =
          new ParentNodeIdentSearchStrategy(parentIdent);
      ContentNode parent = (ContentNode)context.performSearch(findParentNode);
      // When no node matches parentIdent, the error is logged and all collected metadata is
      // dropped.
      if (parent == null) {
        logger.error(element.getQualifiedName() +
                     " unable to locate parent content node: " +
                     parentIdent);
      } else {
        for (ContentNode metadata : currentMetadata) {
          context.addToAttributeArray(parent, AttributeKey.CHILD_METADATA,
                                      metadata);
          // The lookup depends only on refIdent, so each metadata item gets the same result. When
          // the key is not defined yet, a reference is registered on the parent instead of setting
          // METADATA_REFKEY now.
          ContentKey referencedContentKey = context.getContentKey(refIdent);
          if (referencedContentKey==null) {
            context.addReference(
                new MetadataContentKeyReference(parent.getName(),refIdent,metadata.getName()),
                parent);
          } else {
            context.setAttribute(metadata,
                AttributeKey.METADATA_REFKEY,
                referencedContentKey);
          }
        }
      }
    }

  } // close(Element,QTIParserContext,Logger)

  /**
   * Creates the content decorator node and records the parent and
   * referenced idents.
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
    String refIdent = element.getAttributeValue("contentrefid");
    // isEmpty covers both a missing and an empty contentrefid. No decorator node is created in
    // that case.
    if (StringUtil.isEmpty(refIdent)) {
      // log an error if the contentrefid is not set or empty
      logger.error("contentrefid attribute is not set or is empty.");
    } else {
      ContentNode parent = context.getCurrentContentNode();
      if (parent == null) {
        logger.error(
            "pearsonvue:contentdecorator must have a parent element.");
      } else {
        String parentIdent = parent.getName();
        // if the content ref id names the parent itself, the metadata is
        // stored on the grandparent
        if (parentIdent.equalsIgnoreCase(refIdent)) {
          // The previous content node is taken as the grandparent.
          ContentNode grandparent = context.getPreviousContentNode();
          if (grandparent == null) {
            logger.error(
                "Unable to determine storage location for content decorator, grandparent is null: " +
                refIdent);
            parentIdent = null;
          } else {
            parentIdent = grandparent.getName();
          }
        }
        // No decorator node is created when the storage node has no name.
        if (parentIdent != null) {
          // close reads PARENT_IDENT and REF_IDENT from the current node, so both must be set on
          // this node.
          ContentNode contentDecorator =
              context.makeContentNode(NODE_TYPE);
          context.setAttribute(contentDecorator,
                               ContentDecoratorNodeValidator.PARENT_IDENT,
                               parentIdent);

          context.setAttribute(contentDecorator,
                               ContentDecoratorNodeValidator.REF_IDENT,
                               refIdent);
        } // if
      } // if
    } // if
  } // open(Element,QTIParserContext,Logger)

  /**
   * Update the documentation for the <contentdecorator.../> element.
   *
   * @param rDoc
   *          The documentation object.
   */
  protected void updateDocumentation(QTIDocumentation rDoc) {
    // Documents the default for contentrefid.
    rDoc.setDefault("contentrefid", "null", null);
  } // updateDocumentation(QTIDocumentation)

} // ContentDecoratorHandler
