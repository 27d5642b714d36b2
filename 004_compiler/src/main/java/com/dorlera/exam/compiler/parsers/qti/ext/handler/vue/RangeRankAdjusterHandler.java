/*
 * Turns a range rank adjuster element into a RANGE_RANK_ADJUSTER node attached to its section.
 * open maps the key attribute to METADATA_KEY and adjustment to RANK_ADJUSTER_ADJUSTMENT, makes
 * the node and sets the map on it. close appends the current node to the RANK_ADJUSTERS array of
 * the SECTION node the context returns. RangeHandler looks up this same node type in its own close
 * to add RANK_ADJUSTER_RANGES, so range elements are expected inside this element.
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
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

public class RangeRankAdjusterHandler extends BaseQTIHandler {

    /**
     * Attribute names as written in the source element; they are used both for renaming and as the
     * keys of the documented defaults.
     */
    private static final String ADJUSTMENT = "adjustment";

    private static final String KEY = "key";

    public RangeRankAdjusterHandler() {
        super(NodeType.RANGE_RANK_ADJUSTER, VUEElement.RANGE_RANK_ADJUSTER.toString());
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        ContentNode rankAdjuster = context.getCurrentContentNode();
        ContentNode section = context.getPreviousContentNode(NodeType.SECTION);
        context.addToAttributeArray(section, AttributeKey.RANK_ADJUSTERS, rankAdjuster);
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        Map<String, String> attributes = element.getAttributes();
        // key is stored as the general METADATA_KEY rather than as a rank-adjuster key; attributes
        // other than these two pass through unchanged.
        ElementUtil.renameKey(KEY, AttributeKey.METADATA_KEY, attributes);
        ElementUtil.renameKey(ADJUSTMENT, AttributeKey.RANK_ADJUSTER_ADJUSTMENT, attributes);

        context.makeContentNode(NodeType.RANGE_RANK_ADJUSTER);
        context.setAttributes(attributes);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        // As in RangeHandler, the defaults are listed under the source attribute names and taken
        // from the matching AttributeKey defaults via String.valueOf.
        documentation.setDefault(KEY, String.valueOf(AttributeKey.METADATA_KEY.getDefault()), null);
        documentation.setDefault(ADJUSTMENT, String.valueOf(AttributeKey.RANK_ADJUSTER_ADJUSTMENT.getDefault()), null);
    }
}
