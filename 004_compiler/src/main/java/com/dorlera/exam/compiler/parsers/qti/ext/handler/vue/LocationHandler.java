/*
 * Adds a location element's uri to the URIS array of the current content node and applies its
 * other attributes to that node. It creates no node, so several location elements under one node
 * each add an entry to the same array.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;

final class LocationHandler extends BaseQTIHandler {

    LocationHandler() {
        super(VUEElement.LOCATION.toString());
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

        Map<String, String> attributes = element.getAttributes();
        // uri is removed so that it only goes into the array. If it is absent, null is passed to
        // addToAttributeArray.
        String uri = attributes.remove("uri");
        context.addToAttributeArray(AttributeKey.URIS, uri);
        context.setAttributes(attributes);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
    }

}
