/*
 * Turns format_class's css_class into a first line indent on the current flow node, using a fixed
 * table of three class names. A missing or unknown class is logged as an error, and no indent is
 * added. The remaining attributes, minus skin, are still set on the node. Close only checks its
 * arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.act;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

final class FormatClassHandler extends BaseQTIHandler {

    /**
     * Appended to both error messages. Its leading space separates it from the text before it.
     */
    private final static String SUPPORTED_VALUES_MESSAGE = " Supported values are: normal_fli_0p25, normal_fli_0p5, normal_fli_0p75 ";

    /**
     * The table is filled once in the constructor and only read afterwards. Each handler instance
     * holds its own table.
     */
    private final Map<String, String> cssClass = new HashMap<String, String>(3);


    FormatClassHandler() {

        super(ACTElement.FORMAT_CLASS.toString());

        // Values are kept as strings because they become attribute values. For example,
        // normal_fli_0p5 yields FIRST_LINE_INDENT "4".
        this.cssClass.put("normal_fli_0p25", "2");
        this.cssClass.put("normal_fli_0p5", "4");
        this.cssClass.put("normal_fli_0p75", "6");
    }


    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }


    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        final ContentNode currentFlowNode = context.getCurrentContentNode();
        final Map<String, String> attributes = element.getAttributes();
        // Removed so that css_class is never set on the node under its own name.
        final String firstLineIndentString = attributes.remove("css_class");
        attributes.remove("skin");

        if (StringUtil.isEmpty(firstLineIndentString)) {

            logger.error("Missing attribute css_class for element." + SUPPORTED_VALUES_MESSAGE);
        } else {
            // HashMap lookup is case-sensitive, so normal_FLI_0p5 is reported as unknown.
            final String firstLineIndentValue = this.cssClass.get(firstLineIndentString);

            if (firstLineIndentValue != null) {

                attributes.put(AttributeKey.FIRST_LINE_INDENT.toString(), firstLineIndentValue);
            } else {

                logger.error("Unknown first line indent value: " + firstLineIndentString + SUPPORTED_VALUES_MESSAGE);
            }
        }

        // Runs in every branch, so the other attributes are applied even after an error.
        context.setAttributes(currentFlowNode, attributes);
    }


    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {

    }

}
