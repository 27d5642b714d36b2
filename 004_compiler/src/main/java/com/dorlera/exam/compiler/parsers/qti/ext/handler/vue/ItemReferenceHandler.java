/*
 * Creates an item-reference node that points to an item by ident, then attaches it to the nearest
 * earlier node of a type chosen at construction. open makes a uniquely named reference node,
 * registers a reference from it to the item named by the element's ident, and applies the other
 * attributes. close appends the current node to the ITEM_REFERENCES array of that earlier node.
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

final class ItemReferenceHandler extends BaseQTIHandler {
    /**
     * The type of node that close searches back for. It is set per instance, so separate handlers
     * can attach references to different container types.
     */
    private final NodeType nodeType;

    ItemReferenceHandler(NodeType nodeType) {
        super(NodeType.ITEM_REFERENCE, VUEElement.ITEM_REFERENCE.toString());
        this.nodeType = nodeType;
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        ContentNode pageRef = context.getCurrentContentNode();
        // Searches back for the nearest previous node of nodeType, not just the immediate parent.
        ContentNode item = context.getPreviousContentNode(nodeType);
        context.addToAttributeArray(item, AttributeKey.ITEM_REFERENCES, pageRef);
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        Map<String, String> attributes = element.getAttributes();
        // ident is removed so that it becomes a reference rather than a plain attribute. If it is
        // absent, Map.remove returns null and that null is passed on to addReference.
        String referencedItem = attributes.remove("ident");
        String itemReferenceName = context.createUniqueNodeName();
        ContentNode pageRefNode = context.makeContentNode(NodeType.ITEM_REFERENCE, itemReferenceName);
        // The item is linked by its ident string under the ITEM key, with ITEM as the expected
        // target type.
        context.addReference(pageRefNode, AttributeKey.ITEM, NodeType.ITEM, referencedItem);
        ElementUtil.renameKey("require_complete_exhibits_display", AttributeKey.VIEW_EXHIBITS_COMPLETELY, attributes);
        context.setAttributes(attributes);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
    }
}
