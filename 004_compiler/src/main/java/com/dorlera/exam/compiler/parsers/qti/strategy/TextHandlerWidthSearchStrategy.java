package com.dorlera.exam.compiler.parsers.qti.strategy;

import com.dorlera.exam.compiler.parsers.qti.ext.handler.ResponseLabelHandler;
import com.dorlera.util.StringUtil;

import vue.exam.core.content.ContentNode;

/**
 * Attempts to find the response_label width from a ResponseLabelHandler node. This search strategy will stop once it
 * finds the first none null or empty width attribute in the tree.
 *
 * @see ResponseLabelHandler#ACT_FOIL_MATERIAL_WIDTH
 */
public class TextHandlerWidthSearchStrategy extends BaseQTIParserStrategySearch {
    /**
     * Holds the first non-empty width found, or null if none was found.
     */
    private String width = null;
    public TextHandlerWidthSearchStrategy() {
    }

    public boolean execute(ContentNode node) {
        boolean retVal = false;

        // Only ResponseLabelHandler nodes count. A null or empty width on one does not stop the
        // search, so a node further along can still supply it.
        if (node.getType().equals(ResponseLabelHandler.NODE_TYPE)) {
            String responseWidth = (String)node.getAttribute(ResponseLabelHandler.ACT_FOIL_MATERIAL_WIDTH);
            if (!StringUtil.isEmpty(responseWidth)) {
                width = responseWidth;
                retVal = true;
            }
        }

        return retVal;
    }

    public <T> T getResult() {
        return (T)width;
    }
}
