/*
 * Maps an assessment control element's attributes onto the context's attribute keys. Several keys
 * are renamed, one unsupported key is removed and reported as an error, and the reviewer view mode
 * is rewritten to author with a warning. No node is made here, so open hands the adjusted map to
 * the context through the one-argument setAttributes. Close only warns when the element carries
 * delivery_history_enabled. updateDocumentation publishes the defaults of the renamed keys under
 * their source names, along with the two deprecation notes.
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
import vue.exam.core.content.ViewMode;

/**
 * QTI to VUE handler for the assessment control element.
 */
final class AssessmentControlHandler extends BaseQTIHandler {

    /**
     * Constructor
     */
    AssessmentControlHandler() {
        super(VUEElement.ASSESSMENT_CONTROL.toString());
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.QTIHandler#close(com.dorlera.exam.compiler.parsers.xml
     * .Element, com.dorlera.exam.compiler.parsers.qti.QTIParserContext,
     * com.dorlera.exam.compiler.Logger)
     */
    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        // Output a warning message if delivery_history_enabled is used.
        if (element.getAttributeValue(AttributeKey.DELIVERY_HISTORY_ENABLED.toString()) != null) {
            logger.warning("The " + AttributeKey.DELIVERY_HISTORY_ENABLED.toString()
                    + " attribute has been deprecated and should not be used.");
        }
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.QTIHandler#open(com.dorlera.exam.compiler.parsers.xml
     * .Element, com.dorlera.exam.compiler.parsers.qti.QTIParserContext,
     * com.dorlera.exam.compiler.Logger)
     */
    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        // compile attributes
        final Map<String, String> attributes = element.getAttributes();

        // rename keys
        ElementUtil.renameKey("require_complete_item_display", AttributeKey.VIEW_ITEM_COMPLETELY,
                attributes);
        // Each rename keeps the value and changes only the key. For example,
        // require_complete_exhibits_display="true" becomes the VIEW_EXHIBITS_COMPLETELY attribute
        // with value true.
        ElementUtil.renameKey("require_complete_exhibits_display", AttributeKey.VIEW_EXHIBITS_COMPLETELY,
                attributes);
        ElementUtil.renameKey("navigation_mode", AttributeKey.MODE_OF_NAVIGATION, attributes);
        ElementUtil.renameKey("shuffle_response", AttributeKey.SHUFFLE, attributes);
        // remove both drops the WINDOW_MANAGER_ALLOWED key, so it never reaches setAttributes, and
        // returns non-null only when the key was there. The error is therefore logged only for
        // elements that used it, and the rest of the element is still compiled.
        if (attributes.remove(AttributeKey.WINDOW_MANAGER_ALLOWED.toString()) != null) {
            final String msg = "The [%s] attribute is not supported. Please remove from your QTI source and update your DTD.";
            logger.error(String.format(msg, AttributeKey.WINDOW_MANAGER_ALLOWED.toString()));
        }

        // check for the usage of the "reviewer" view mode, which is deprecated in the DTD
        // and replaced with "author".
        final String viewMode = attributes.get(AttributeKey.VIEW_MODE.toString());
        // equalsIgnoreCase also matches Reviewer or REVIEWER, and it is false for a null value, so
        // an absent view_mode is left untouched.
        if ("reviewer".equalsIgnoreCase(viewMode)) {
            logger.warning("The view_mode \"reviewer\" has been deprecated and should be replaced with \"author\".");
            // The value is overwritten in the map, so the author mode is what gets set in place of
            // reviewer.
            attributes.put(AttributeKey.VIEW_MODE.toString(), ViewMode.AUTHOR.toString());
        }

        // Called last, so only the renamed, pruned and rewritten map is set.
        context.setAttributes(attributes);
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler#updateDocumentation
     * (com.dorlera.exam.compiler.parsers.qti.QTIDocumentation)
     */
    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        // Include inline documentation for schema defaults
        documentation.setDefault("require_complete_item_display",
                String.valueOf((Object) AttributeKey.VIEW_ITEM_COMPLETELY.getDefault()), null);
        // The (Object) cast makes each call resolve to String.valueOf(Object), which turns a null
        // default into the text null. The defaults are listed under the source attribute names,
        // not under the renamed keys.
        documentation.setDefault("require_complete_exhibits_display",
                String.valueOf((Object) AttributeKey.VIEW_EXHIBITS_COMPLETELY.getDefault()), null);
        documentation.setDefault("navigation_mode",
                String.valueOf((Object) AttributeKey.MODE_OF_NAVIGATION.getDefault()), null);
        documentation.setDefault("shuffle_response", String.valueOf((Object) AttributeKey.SHUFFLE.getDefault()), null);

        // Docs for deprecated attributes
        documentation.addComment(AttributeKey.DELIVERY_HISTORY_ENABLED.toString(),
                "The " + AttributeKey.DELIVERY_HISTORY_ENABLED.toString() + " attribute has been deprecated and should not be used.");
        // The reviewer note goes under the VIEW_MODE key's name, which open reads without
        // renaming.
        documentation.addComment(AttributeKey.VIEW_MODE.toString(),
                "The view_mode \"reviewer\" has been deprecated and should be replaced with \"author\".");
    }
}
