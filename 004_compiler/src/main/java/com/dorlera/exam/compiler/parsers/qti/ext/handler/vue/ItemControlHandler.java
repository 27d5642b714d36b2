/*
 * Applies an item-control element's attributes to the current content node, first renaming three
 * XML attribute names to content attribute keys. The handler makes no node of its own, so the
 * attributes go to whatever node the context holds as current. close does nothing beyond checking
 * its arguments.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;

final class ItemControlHandler extends BaseQTIHandler {

    ItemControlHandler() {
        super(VUEElement.ITEM_CONTROL.toString());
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
        // Each call renames one XML attribute to its content key before the map is applied; for
        // example, "shuffle_response" becomes SHUFFLE. Attributes not named here are applied under
        // their XML names.
        ElementUtil.renameKey("require_complete_item_display", AttributeKey.VIEW_ITEM_COMPLETELY, attributes);
        ElementUtil.renameKey("require_complete_exhibits_display", AttributeKey.VIEW_EXHIBITS_COMPLETELY, attributes);
        ElementUtil.renameKey("shuffle_response", AttributeKey.SHUFFLE, attributes);
        context.setAttributes(attributes);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
    }

}
