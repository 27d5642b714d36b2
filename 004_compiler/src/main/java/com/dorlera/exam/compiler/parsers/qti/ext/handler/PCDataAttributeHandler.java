package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;

/**
 * <code>PCDataAttributeHandler</code> stores the PCData returned from an element in
 * the specified AttributeKey on the current <code>ContentNode</code> in the context.
 *
 */
final class PCDataAttributeHandler extends BaseQTIHandler {
    /**
     * The attribute key to set on the current content node.
     */
    private final String attributeName;

    /**
     * One handler instance can serve several element names.
     */
    PCDataAttributeHandler(String attributeName, String... elements) {
        super(elements);
        this.attributeName = attributeName;
    }

    /**
     * Set the attribute to the PCData.
     *
     *
     * @param element The XML element
     * @param context The context which holds state information about the XML document's parsing
     * @param logger Logs any errors that occur when processing the element
     */
    @Override
    public void close(
            Element element,
            QTIParserContext context,
            Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        String pcdata = element.getPCData().trim();

        // Whitespace-only PCData counts as empty after trimming. An error is logged and the
        // attribute is left unset.
        if(StringUtil.isEmpty(pcdata)){
            logger.error(element.getQualifiedName() + " element contains no data, unable to set the '" +
                    attributeName + "' attribute.");
        } else {
            context.setAttribute(this.attributeName, pcdata);
        }

    }

    @Override
    public void open(
            Element element,
            QTIParserContext context,
            Logger logger) {
        // Open only validates its arguments. The target node must already be current, made by an
        // enclosing handler.
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        // getDefault returns Object, so String.valueOf(Object) documents a null default as
        // "null". attributeName must be a name that selectorFromString recognises.
        documentation.setPCDataDefault("", String.valueOf(AttributeKey.selectorFromString(attributeName).getDefault()));
    }
}
