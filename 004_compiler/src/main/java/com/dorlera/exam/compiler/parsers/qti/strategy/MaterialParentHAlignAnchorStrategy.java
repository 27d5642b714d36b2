package com.dorlera.exam.compiler.parsers.qti.strategy;

import com.dorlera.exam.compiler.parsers.qti.ext.handler.ResponseLabelHandler;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.util.Anchor;

/**
 * <p>
 * A {@link QTIParserSearchStrategy} instance that pulls a text alignment anchor from the parent container of
 * a given block.
 * </p>
 */
public final class MaterialParentHAlignAnchorStrategy extends BaseQTIParserStrategySearch {
    /**
     * A map of horizontal alignment strings to anchor names.
     */
    private final Map<String, String> hAlignMap = new HashMap<String, String>(5);
    /**
     * The resulting anchor.
     */
    private Anchor result = null;

    /**
     * Creates a new MaterialParentHAlignAnchorStrategy.
     */
    public MaterialParentHAlignAnchorStrategy() {
        // Keys are uppercase because the lookup uppercases the attribute. For example, "right"
        // maps to "SOUTHEAST".
        hAlignMap.put("LEFT", "SOUTHWEST");
        hAlignMap.put("MIDDLE", "SOUTH");
        hAlignMap.put("CENTER", "CENTER");
        hAlignMap.put("RIGHT", "SOUTHEAST");
    }

    /**
     * Determines if a given node's attribute contains text alignment or
     * is block element node.
     *
     * @param node The node to check; cannot be null.
     * @return True if the search is complete, false otherwise.
     */
    @Override
    public boolean execute(final ContentNode node) {
        if (node.getType().equals(ResponseLabelHandler.NODE_TYPE)) {
            final String anchorString = (String) node.getAttribute(ResponseLabelHandler.ACT_FOIL_MATERIAL_HALIGN);
            // A response label without an alignment does not end the search.
            if (anchorString != null) {
                result = Anchor.fromString(hAlignMap.get(anchorString.toUpperCase()));
                return true;
            }
        } else if (node.getType().equals(NodeType.BLOCK)) {
            final Anchor parentAnchor = (Anchor) node.getAttribute(AttributeKey.ANCHOR);
            if (parentAnchor != null) {
                result = parentAnchor;
            }
            // found all that we need if it is block node
            return true;
        }
        // Other node types let the traversal continue.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getResult() {
        return (T) result;
    }
}
