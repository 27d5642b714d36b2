/*
 * Rewrites the attributes of a section_control element in place before handing them to the
 * context's current node, and creates no node of its own. A deprecated attribute is dropped with a
 * warning, and an unsupported one is dropped with an error. Four QTI names are mapped onto
 * AttributeKey names, and a legacy view mode value is upgraded. updateDocumentation records the
 * defaults under the QTI names that authors write.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ViewMode;

final class SectionControlHandler extends BaseQTIHandler {

    // *****************************************
    //  INITIALIZERS -- COMPONENT
    // *****************************************

    /**
     * {@inheritDoc}
     */
    SectionControlHandler() {
        super(VUEElement.SECTION_CONTROL.toString());
    }

    // *****************************************
    //  PROPERTIES -- BaseContentNodeHandler
    // *****************************************

    /**
     * {@inheritDoc}
     */
    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // Fix up the section_control attributes
        Map<String, String> map = element.getAttributes();
        // The attribute is removed whether or not it has a value, so it never reaches the context.
        // The warning is logged only when the removed value is non-empty.
        String report_elapsed_time = map.remove("report_elapsed_time");

        if(!StringUtil.isEmpty(report_elapsed_time))
            logger.warning("The 'report_elapsed_time' attribute on the section element has been deprecated.");

        // The renames must run before setAttributes, so the context only ever sees the
        // AttributeKey names.
        ElementUtil.renameKey("require_complete_item_display", AttributeKey.VIEW_ITEM_COMPLETELY, map);
        ElementUtil.renameKey("require_complete_exhibits_display", AttributeKey.VIEW_EXHIBITS_COMPLETELY, map);
        ElementUtil.renameKey("navigation_mode", AttributeKey.MODE_OF_NAVIGATION, map);
        ElementUtil.renameKey("shuffle_response", AttributeKey.SHUFFLE, map);

        // remove returns non-null whenever the key is present, even with an empty value, so any
        // use of the attribute logs the error and the attribute is dropped.
        if(null != map.remove(AttributeKey.WINDOW_MANAGER_ALLOWED.toString()))
            logger.error(String.format(
                    "The [%s] attribute is not supported. Please remove from your QTI source and update your DTD.",
                    AttributeKey.WINDOW_MANAGER_ALLOWED.toString()
            ));

        // Update the view mode
        String view_mode = map.get(AttributeKey.VIEW_MODE.toString());
        // The comparison ignores case: view_mode="Reviewer" matches and is replaced by
        // ViewMode.AUTHOR's string. Any other value, or no value, is left as it is.
        if("reviewer".equalsIgnoreCase(view_mode)) {
            logger.warning("The view_mode \"reviewer\" has been deprecated and should be replaced with \"author\".");
            map.put(AttributeKey.VIEW_MODE.toString(), ViewMode.AUTHOR.toString());
        }

        // Update the context
        context.setAttributes(map);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        // The source names are documented here, not the renamed keys, and each default is taken
        // from its target AttributeKey.
        documentation.setDefault("require_complete_item_display", String.valueOf(AttributeKey.VIEW_ITEM_COMPLETELY.getDefault()), null);
        documentation.setDefault("require_complete_exhibits_display", String.valueOf(AttributeKey.VIEW_EXHIBITS_COMPLETELY.getDefault()), null);
        documentation.setDefault("navigation_mode", String.valueOf(AttributeKey.MODE_OF_NAVIGATION.getDefault()), null);
        documentation.setDefault("shuffle_response", String.valueOf(AttributeKey.SHUFFLE.getDefault()), null);
    }

}
