/*
 * Creates one case-study-type node per element, holding the element's attributes, and on close
 * appends it to the CASE_STUDY_TYPES array of the enclosing node. With several type elements under
 * one parent, the array gathers them in the order their elements close.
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

final class CaseStudyTypeHandler extends BaseQTIHandler {
    /**
     * Constructor.
     */
    CaseStudyTypeHandler() {
        super(NodeType.CASE_STUDY_TYPE, VUEElement.CASE_STUDY_TYPE.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        final ContentNode category = context.getCurrentContentNode();
        final ContentNode parent = context.getPreviousContentNode();

        // The parent is read as the previous content node, so this relies on open having made the
        // type node current.
        context.addToAttributeArray(parent, AttributeKey.CASE_STUDY_TYPES, category);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        final Map<String, String> attributes = element.getAttributes();

        // Rename the keys
        ElementUtil.renameKey("key", AttributeKey.CASE_STUDY_TYPE_KEY, attributes);

        // The node is made first, so that the one-argument setAttributes, which names no node, is
        // only called once the new node exists.
        context.makeContentNode(NodeType.CASE_STUDY_TYPE);
        context.setAttributes(attributes);
    }

    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
    }
}
