/*
 * Accepts processing-parameter elements only when pname is passing_condition, and declines all
 * others. It creates no node: open only checks its arguments, and close logs an error when the
 * element carries any character data.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

final class ConditionProcessingParameterHandler extends BaseQTIHandler
{
  private static final String PASSING_CONDITION = "passing_condition";


  ConditionProcessingParameterHandler()
  {
    super(QTIElement.PROCESSING_PARAMETER.toString());
  }


  @Override
  public boolean canHandle(Element element)
  {
    Validator.notNull("element", element);
    String pName = element.getAttributeValue("pname");

    // Both tests must pass; a missing or different pname makes equals false, so the element is
    // declined without any error.
    return super.canHandle(element) && PASSING_CONDITION.equals(pName);
  }


  @Override
  public void close(Element element, QTIParserContext context, Logger logger)
  {
    Validator.notNull("element", element);
    Validator.notNull("context", context);
    Validator.notNull("logger", logger);

    // Non-empty text is reported, but processing continues and nothing is stored.
    if (!StringUtil.isEmpty(element.getPCData()))
    {
      logger.error("Expected PCData to be empty.");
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
    // The literal text "null" documents that pname has no default, and the condition line records
    // the only pname value this handler accepts.
    documentation.setDefault("pname", "null", null);
    documentation.addCondition("pname=" + PASSING_CONDITION);
  }
}
