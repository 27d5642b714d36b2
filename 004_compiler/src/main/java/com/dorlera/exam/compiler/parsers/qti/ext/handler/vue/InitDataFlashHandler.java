package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * Handles the &lt;pearsonvue:init_data/&gt; element for Flash items.
 * 
 */
public class InitDataFlashHandler extends BaseQTIHandler {

    /**
     * Calls super with the element identifier.
     */
    public InitDataFlashHandler() {
        super(VUEElement.INIT_DATA.toString());
    }

    /**
     * Reads the initialization data for the Flash item, sets it into the node.
     * @param element the element end tag
     * @param context the global parse context
     * @param logger the compile logger
     */
    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // reset init data for each new external item
        String initData = null;

        // the uri attribute is not supported, only PCDATA is used
        Map<String, String> attributes = element.getAttributes();
        // "uri" is always removed. Any non-empty uri is an error for Flash items, even when PCDATA
        // is also present.
        String uriString = attributes.remove("uri");

        if (StringUtil.isEmpty(uriString)) {
            String pcData = element.getPCData();

            // Flash items take data only from PCDATA, and it must be non-empty.
            if (StringUtil.isEmpty(pcData)) {
                logger.error("The PCDATA cannot be empty for the pearsonvue:init_data element when used with Flash responses.");
            } else {
                initData = pcData;
            }
        } else {
            logger.error("The 'uri' attribute within the pearsonvue:init_data element is not currently supported for Flash external items.");
        }

        // if init data was captured, set it into current node
        if (initData != null) {
            ContentNode externalItem = context.getCurrentContentNode();
            context.setAttribute(externalItem, AttributeKey.INIT_STRING, initData);
        }
    }

    /**
     * Empty method - not used.
     * @param element the element start tag
     * @param context the global parse context
     * @param logger the compile logger
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    /**
     * Updates the document with the values of the generated documentation
     * @param documentation the object to be updated with the generated documentation
     */
    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        // Documents that uri is rejected for Flash, matching the check in close.
        documentation.addComment("uri", "The 'uri' attribute within the pearsonvue:init_data element is not currently supported for Flash external items.");
    }
}
