/*
 * Turns a range element into a RANK_ADJUSTER_RANGE node and attaches it to a range rank adjuster.
 * open renames the value, min and max attributes to their AttributeKey names, makes the node and
 * sets the renamed map on it. close appends the current node to the RANK_ADJUSTER_RANGES array of
 * the RANGE_RANK_ADJUSTER node the context returns, so several ranges can collect under one
 * adjuster.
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

public class RangeHandler extends BaseQTIHandler {

    /**
     * These are the attribute names as written in the source element; updateDocumentation reports
     * the defaults under these names, not under the AttributeKey names.
     */
    private static final String VALUE = "value";
    private static final String MIN = "min";
    private static final String MAX = "max";

    public RangeHandler() {
        super(NodeType.RANK_ADJUSTER_RANGE, VUEElement.RANGE.toString());
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        ContentNode adjusterValue = context.getCurrentContentNode();
        ContentNode adjuster = context.getPreviousContentNode(NodeType.RANGE_RANK_ADJUSTER);
        context.addToAttributeArray(adjuster, AttributeKey.RANK_ADJUSTER_RANGES, adjusterValue);
    }


    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        Map<String, String> attributes = element.getAttributes();
        // The renames run before setAttributes so that the node receives these values under the
        // AttributeKey names rather than as value, min and max; any other attributes pass through
        // under their own names.
        ElementUtil.renameKey(VALUE, AttributeKey.RANK_ADJUSTER_VALUE, attributes);
        ElementUtil.renameKey(MIN, AttributeKey.RANK_ADJUSTER_MIN, attributes);
        ElementUtil.renameKey(MAX, AttributeKey.RANK_ADJUSTER_MAX, attributes);

        context.makeContentNode(NodeType.RANK_ADJUSTER_RANGE);
        context.setAttributes(attributes);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {

        // Each documented default is the AttributeKey's own default turned into text with
        // String.valueOf, so a null default is shown as "null".
        documentation.setDefault(VALUE, String.valueOf(AttributeKey.RANK_ADJUSTER_VALUE.getDefault()), null);
        documentation.setDefault(MIN, String.valueOf(AttributeKey.RANK_ADJUSTER_MIN.getDefault()), null);
        documentation.setDefault(MAX, String.valueOf(AttributeKey.RANK_ADJUSTER_MAX.getDefault()), null);
    }
}
