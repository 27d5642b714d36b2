/*
 * Creates one content-area node per element from its attributes, with key stored as
 * CONTENT_AREA_KEY. On close, the node is appended to the CONTENT_AREAS array of the enclosing
 * node. The enclosing node is normally the content-areas container, whose close copies the array
 * on to its own parent.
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

final class ContentAreaHandler extends BaseQTIHandler {
    /**
     * Constructor.
     */
    ContentAreaHandler() {
        super(NodeType.CONTENT_AREA, VUEElement.CONTENT_AREA.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        final ContentNode contentArea = context.getCurrentContentNode();
        final ContentNode parent = context.getPreviousContentNode();

        // The parent is read as the previous content node, so this relies on open having made the
        // content-area node current. Two content-area elements give two entries, in the order they
        // close.
        context.addToAttributeArray(parent, AttributeKey.CONTENT_AREAS, contentArea);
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
        ElementUtil.renameKey("key", AttributeKey.CONTENT_AREA_KEY, attributes);

        // Made before setAttributes, which takes no node argument, so the attributes are only
        // applied once the new node exists.
        context.makeContentNode(NodeType.CONTENT_AREA);
        context.setAttributes(attributes);
    }

    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        // key is documented with the default of the key it is renamed to.
        documentation.setDefault("key",
                String.valueOf(AttributeKey.CONTENT_AREA_KEY.getDefault()), null);
    }
}
