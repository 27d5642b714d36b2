/*
 * Supplies the candidate-photo page component: a content node of type CANDIDATE_PHOTO made through
 * the context, with the element's attributes handed to the context on open and nothing done on
 * close. The protected overrides are the hooks the page-component base class calls for this
 * element. updateDocumentation records CANDIDATE_PHOTO as the node type this element produces.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.vue.VUEElement;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

public final class CandidatePhotoHandler extends BasePageComponentHandler
{
  CandidatePhotoHandler(final String strategyName, final PageComponentAccumulator componentAccumulator)
  {
    // The element name is fixed by the CANDIDATE_PHOTO constant, so only the strategy name and
    // accumulator vary; the accumulator is null-checked only after super has already received it.
    super(strategyName, componentAccumulator, VUEElement.CANDIDATE_PHOTO.toString());
    Validator.notNull("componentAccumulator", componentAccumulator);
  }

  @Override
  protected ContentNode makePageComponent(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    // The context builds the node rather than a plain constructor, and null is passed as the
    // second argument.
    return context.makeContentNode(NodeType.CANDIDATE_PHOTO, null);
  }

  @Override
  protected void performClose(Element element, QTIParserContext context, Logger logger)
  {
    // Intentionally empty
  }

  @Override
  protected void performOpen(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    // No node is named, so the attributes go wherever the context applies its one-argument
    // attribute calls.
    context.setAttributes(element.getAttributes());
  }

  @Override
  protected void updateDocumentation(QTIDocumentation documentation)
  {
    documentation.addNodeType(NodeType.CANDIDATE_PHOTO);
  }
}
