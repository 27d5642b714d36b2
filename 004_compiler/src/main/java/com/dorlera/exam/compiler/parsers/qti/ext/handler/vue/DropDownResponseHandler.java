package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.WhiteSpaceMutator;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.XHTMLHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Handles a drop down response option.
 */
final class DropDownResponseHandler
    extends BaseQTIHandler {

  /**
   * Supplies the XHTML collected inside this element, which is placed before the option text.
   */
  private XHTMLHandler xhtmlHandler;

  /**
   * The qualifier selects the XHTML handler bean meant for dropdown responses. Without injection,
   * getXHTML throws NullPointerException.
   */
  @Autowired
  @Qualifier("DROPDOWN_RESPONSE_xhtml")
  public void setXhtmlHandler(XHTMLHandler handler) {
    xhtmlHandler = handler;
  }

  /**
   * Construct a new DropDownResponseHandler.
   */
  DropDownResponseHandler() {
    super(NodeType.DROP_DOWN_OPTION,VUEElement.DROPDOWN_RESPONSE.toString());
  } // DropDownResponseHandler()

  /**
   * Handle closing the &lt;...&gt; This stores the option text and adds the
   * option to the parent's responses.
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
    // The text is built before the option is attached, so VALUE is set by the time the parent
    // receives it.
    String formattedOptionText = formatText(element, context, logger);
    ContentNode option = context.getCurrentContentNode();
    context.setAttribute(option,AttributeKey.VALUE,formattedOptionText);
    // The option is added to the enclosing node's RESPONSES only at close, after its value is
    // known.
    context.addToAttributeArray(context.getPreviousContentNode(),
                                AttributeKey.RESPONSES,option);
  } // close(Element,QTIParserContext,Logger)

  private String formatText(final Element element,
                            final QTIParserContext context,
                            final Logger logger) {
    Validator.notNull("context",context);
    Validator.notNull("logger",logger);
    Validator.notNull("element",element);
    // PCDATA is trimmed before the whitespace mutation. The result follows the XHTML buffer:
    // buffer "<b>A</b>" plus PCDATA "  yes " starts as "<b>A</b>" followed by the processed "yes".
    String pcData = element.getPCData().trim();
    pcData = WhiteSpaceMutator.mutateCDATA(pcData);
	return new StringBuilder(getXHTML()).append(pcData).toString();
  }

  /**
   * Handle opening the &lt;...&gt;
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
    // Options get a generated unique node name. The XML ident is kept separately as
    // DROP_DOWN_OPTION_IDENT.
    ContentNode dropDownOption = context.makeContentNode(
                                     NodeType.DROP_DOWN_OPTION,
                                     context.createUniqueNodeName());
    context.setAttribute(dropDownOption,
                         AttributeKey.DROP_DOWN_OPTION_IDENT,
                         element.getAttributeValue("ident"));
  } // open(Element,QTIParserContext,Logger)

  /**
   * Get the XHTML value.
   * @return the xhtml value.
   */
  public String getXHTML() {
    return xhtmlHandler.getBuffer();
  } // getXHTML()

  /**
   * Update the documentation for the
   * <pearsonvue:dropdownresponse...>...</pearsonvue:dropdownresponse> element.
   *
   * @param rDoc
   *          The documentation object.
   */
  protected void updateDocumentation(QTIDocumentation rDoc) {
    // Documents the default for ident.
    rDoc.setDefault("ident", "null", null);
  } // updateDocumentation(QTIDocumentation)

} // DropDownResponseHandler
