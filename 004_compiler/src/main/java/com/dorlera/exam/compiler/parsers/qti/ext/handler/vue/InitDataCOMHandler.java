package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTICommentEnum;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.FileUtil;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * Handles the &lt;pearsonvue:init_data/&gt; element for COM input items
 *
 */
public class InitDataCOMHandler extends BaseQTIHandler {
    /** The encoding to be used for reading the initialization data file. */
    private static final String EIGHT_BIT_CLEAN_ENCODING = "ISO-8859-1";

    /**
     * Calls super with the element identifier.
     */
    public InitDataCOMHandler() {
        super(VUEElement.INIT_DATA.toString());
    }

    /**
     * Reads the initialization data file and sets its contents as the init
     * string of the current node. This method is invoked each time the parser
     * encounters the end tag for this element.
     * @param element the element end tag
     * @param context the global parse context
     * @param logger the compile logger
     */
    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        // Runs at each end tag, so each element's data is handled on its own.
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        Map<String, String> attributes = element.getAttributes();
        String initData = null;

        // first determine if we have data as the PCDATA
        String pcData = element.getPCData();

        // COM items take data only from the file named by uri. PCDATA is rejected even when a uri
        // is also given.
        if (StringUtil.isEmpty(pcData)) {
            // no PCDATA, so look for a uri attribute
            String uriAttribute = attributes.remove("uri");

            if (StringUtil.isEmpty(uriAttribute)) {
                logger.error("Missing or empty 'uri' attribute for COM external item.");
            } else {
                // determine expected location of data file
                File dataFile = context.findFile(uriAttribute);

                // abort if file not found
                if ((dataFile == null) || !dataFile.exists()) {
                    logger.error("Unable to locate init_data file: "
                        + uriAttribute);
                } else {
                    try {
                        // read file contents
                        initData = FileUtil.readTextFromFile(dataFile,
                                EIGHT_BIT_CLEAN_ENCODING);
                    } catch (IOException ex) {
                        logger.error(ex);
                    }
                }
            }
        } else {
            // PCDATA present, which is not supported
            logger.error("Initialization data as PCDATA not currently supported for COM external items.");
        }

        // did we end up with some data?
        if (initData != null) {
            ContentNode externalItem = context.getCurrentContentNode();
            context.setAttribute(externalItem, AttributeKey.INIT_STRING, initData);
        }
    }

    /**
     * When the open tag for this element is encountered there is nothing to
     * do.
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
        // The cast selects String.valueOf(Object), which renders a null default as "null".
        documentation.setDefault(AttributeKey.INIT_STRING.toString(),
            String.valueOf((Object) AttributeKey.INIT_STRING.getDefault()), null);

        // TODO: determine how to get flash_input uri info into documentation report.  This info is for com_input
        documentation.addComment("uri", QTICommentEnum.COMPILER_REQUIRED_DTD_NOT_REQUIRED.getComment());
        documentation.addComment("uri", "TODO: determine how to get flash_input uri info into documentation report. This info is for com_input");
    }
}
