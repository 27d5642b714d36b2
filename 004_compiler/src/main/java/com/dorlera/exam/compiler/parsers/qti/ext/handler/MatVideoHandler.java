/*
 * Handles a video material element as a page component by creating a VIDEO content node. On open
 * it removes embedURI from the element's attributes. Unless that value parses as false, it
 * registers a support file for the uri under a fresh unique node name and records that name as the
 * support file reference. The remaining attributes, uri included, are then set through the
 * context. Close does nothing.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.SupportFileFactory;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

public final class MatVideoHandler extends BasePageComponentHandler {
  private final SupportFileFactory supportFileFactory;

  public MatVideoHandler(String strategyName, PageComponentAccumulator componentAccumulator, SupportFileFactory supportFileFactory) {
    super(strategyName, componentAccumulator, QTIElement.MAT_VIDEO.toString());
    Validator.notNull("supportFileFactory", supportFileFactory);
    // The component accumulator is also handed to the superclass; it is checked here as well.
    Validator.notNull("componentAccumulator", componentAccumulator);
    this.supportFileFactory = supportFileFactory;
  }

  @Override
  protected ContentNode makePageComponent(Element element, QTIParserContext context, Logger logger) {
    return context.makeContentNode(NodeType.VIDEO);
  }

  @Override
  protected void performClose(Element element, QTIParserContext context, Logger logger) {}

  @Override
  protected void performOpen(Element element, QTIParserContext context, Logger logger) {
    Map<String, String> attributes = element.getAttributes();
    String embedURI = attributes.remove("embedURI");

    // Boolean.valueOf is true only for "true" in any case, so a missing value embeds the file
    // while "yes" or "1" does not.
    if (embedURI == null || Boolean.valueOf(embedURI)) {
      // A new unique name per video keeps each support file reference distinct.
      String identity = context.createUniqueNodeName();
      supportFileFactory.makeSupportFile(identity, attributes.get("uri"));
      context.setAttribute(AttributeKey.SUPPORT_FILE_REFERENCE, identity);
    }

    // embedURI has already been removed, so it is not set as a node attribute, while uri is.
    context.setAttributes(attributes);
  }

  @Override
  protected void updateDocumentation(QTIDocumentation documentation) {
    documentation.addNodeType(NodeType.VIDEO);
    documentation.setDefault("embedURI", "true", null);
  }

}
