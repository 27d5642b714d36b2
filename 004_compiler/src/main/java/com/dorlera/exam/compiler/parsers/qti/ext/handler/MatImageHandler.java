/*
 * Turns a matimage element into an inline image tag appended to the styled text accumulator, with
 * the image's size recorded as the text's minimum dimensions. Open copies the nearest block's
 * anchor, the element and the first-line indent into the accumulator and creates a graphic node.
 * It then strips the attributes that close consumes, keeps embedURI in a field and gives the rest
 * to the node. Close checks embedURI against the embedded attribute, resolves the image by uri or
 * Base64 content, and builds the tag with ImageTagBuilder. Because close reads the field that open
 * set, open must run first for each element.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.strategy.FindFirstLineIndentSearchStrategy;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.exam.compiler.treevalidation.AccessibilityCheck;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.util.Anchor;

final class MatImageHandler extends BaseQTIHandler {
  private final StyledTextAccumulator accumulator;
  /**
   * Reassigned on every open, and set to null when the element has no embedURI, so a value never
   * carries over to the next image.
   */
  private String embedURI;

  MatImageHandler(final StyledTextAccumulator accumulator) {
    super(NodeType.GRAPHIC, QTIElement.MAT_IMAGE.toString());
    Validator.notNull("accumulator", accumulator);
    this.accumulator = accumulator;
  }

  @Override
  public void close(Element element, QTIParserContext context, Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    Map<String, String> attributes = element.getAttributes();
    String embeddedString = attributes.get("embedded");
    // The Base64 match ignores case, but only the exact string "false" is rejected, so "FALSE"
    // passes this check.
    if ("Base64".equalsIgnoreCase(embeddedString) && embedURI != null && "false".equals(embedURI)) {
      throw new IllegalArgumentException("A base64-embedded QTI file cannot set embedURI to false");
    }

    // Only a missing value or the exact string "true" embeds the image; for example, "TRUE" or
    // "no" both lead to addImage with false.
    if (embedURI != null && !"true".equals(embedURI)) {
        addImage(attributes, element, context, logger, false);
    } else {
        addImage(attributes, element, context, logger, true);
    }
  }

  /**
   * An explicit width or height attribute wins over the measured graphic size. For example, "120"
   * gives 120, an empty or missing attribute gives the graphic's size, and "12px" logs the parse
   * error and gives null, so no minimum is set.
   */
  private static Integer determineMinDimension(String dimAttribute, Integer graphicDimension, Logger logger) {
    if (dimAttribute == null || dimAttribute.length() <= 0) {
      return graphicDimension;
    }

    Integer asInt = null;
    try {
      asInt = Integer.parseInt(dimAttribute);
    }
    catch (NumberFormatException nfe) {
      logger.error(nfe);
    }
    return asInt;
  }

  /**
   * The boolean embedURI parameter shadows the field and is passed unchanged to
   * getGraphicReference.
   */
  private void addImage(Map<String, String> attributes, Element element, QTIParserContext context, Logger logger, boolean embedURI) {
    ImageTagBuilder imageTagBuilder = new ImageTagBuilder();
    // The builder reads the uri, height and width from the element and the vertical alignment from
    // the current node's anchor.
    imageTagBuilder
      .setURI(element)
      .setVerticalAligment((Anchor)context.getCurrentContentNode().getAttribute(AttributeKey.ANCHOR))
      .setHeight(element, logger)
      .setWidth(element, logger)
    ;

    String uriString = imageTagBuilder.getAttribute("uri");
    ContentNode imageFileNode = null;
    String typeString = attributes.get("imagtype");
    // Alt text is null when the attribute is absent.
    String altText = attributes.containsKey("alt") ? attributes.get("alt") : null;
    if (uriString != null && !"".equals(uriString)) {
      imageFileNode = context.getGraphicReference(uriString, typeString, embedURI, altText);
    }
    else {
      // Without a uri, only Base64 content is accepted; it is taken from the element's trimmed
      // character data.
      String embeddedString = attributes.get("embedded");
      if ("Base64".equalsIgnoreCase(embeddedString)) {
        imageFileNode = context.getAnonymousGraphicReference(typeString, element.getPCData().trim(), altText);
      }
      else {
        logger.error("Matimage tag did not contain valid embedded or uri attribute.");
      }
    }

    // When no image reference was resolved, nothing is appended and the minimum dimensions stay as
    // they were.
    if (imageFileNode == null) {
      return;
    }

    ContentKey imageKey = (ContentKey)imageFileNode.getAttribute(AttributeKey.SYS_NODE_KEY);
    // The stored node key supplies the tag's src, so an image without one is logged and skipped.
    if (imageKey == null) {
      logger.error("Inline Image has not been written to the exam store.");
      return;
    }

    imageTagBuilder.setSRC(imageKey);
    accumulator.append(imageTagBuilder.toString(), null, logger);

    // Capture image's dims to add to accumulator as minimal dims of entire
    // string.
    updateMinDimensions(context.getGraphicWidth(imageFileNode), context.getGraphicHeight(imageFileNode), element, logger);
  }

  @Override
  public void open(Element element, QTIParserContext context, Logger logger) {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    // The anchor comes from the nearest enclosing block and is only set on the accumulator when
    // that block has one.
    ContentNode blockNode = context.getPreviousContentNode(NodeType.BLOCK);
    Anchor anchor = (Anchor) blockNode.getAttribute(AttributeKey.ANCHOR);
    if (anchor != null) {
      accumulator.setAnchor(anchor);
    }
    accumulator.setTextElement(element);
    accumulator.setFirstLineIndent((Integer) context.performSearch(new FindFirstLineIndentSearchStrategy()));

    ContentNode imageNode = context.makeContentNode(NodeType.GRAPHIC, null);

    // Process the attributes for this imagetag as assignments for the
    // accumulator.
    Map<String, String> attributes = element.getAttributes();
    // Check to see if valign attribute is set.
    String anchorString = attributes.get("valign");
    // When valign is missing or empty it defaults to "middle"; it is then stored under the ANCHOR
    // key.
    if (StringUtil.isEmpty(anchorString)) {
      attributes.put("valign", "middle");
    }
    ElementUtil.renameKey("valign", AttributeKey.ANCHOR, attributes);
    // These attributes are consumed by close and the builder, so they are kept off the graphic
    // node; embedURI is saved in the field for close.
    attributes.remove("embedded");
    attributes.remove("imagtype");
    attributes.remove("uri");
    embedURI = attributes.remove("embedURI");
    
    attributes.remove(AttributeKey.HEIGHT.toString()); // drop the height/width information as it's handled by the accumulator
    attributes.remove(AttributeKey.WIDTH.toString());
    
    // The graphic node receives only the attributes left after the removals above.
    context.setAttributes(imageNode, attributes);
  }

  @Override
  protected void updateDocumentation(QTIDocumentation documentation) {
    documentation.setDefault("valign", "middle", null);
    // These defaults and comments mirror the rules enforced in open and close.
    documentation.setDefault("embedURI", "true", "If something is Base64-embedded, embedURI cannot be false.");
    documentation.setDefault("embedded", "null", "Compiler only accepts Base64.");
    documentation.addComment("uri", "Compiler required if 'embedded' is not set.");
    documentation.addComment("embedded", "Compiler required if uri is not set.");
  }

  private void updateMinDimensions(Integer width, Integer height, Element element, Logger logger) {
    Integer minWidth = determineMinDimension(element.getAttributeValue(AttributeKey.WIDTH.toString()), width, logger);
    if (minWidth != null) {
      accumulator.setMinWidth(minWidth);
    }

    Integer minHeight = determineMinDimension(element.getAttributeValue(AttributeKey.HEIGHT.toString()), height, logger);
    if (minHeight != null) {
      accumulator.setMinHeight(minHeight);
    }
  }

  @AccessibilityCheck(check = AccessibilityCheck.Check.ALT_TEXT)
  public void checkAltAttribute(Element element, Logger logger) {
    String alt = element.getAttributeValue("alt");
    if (alt == null) {
      logger.error("No image description was supplied.");
    }
  }
}
