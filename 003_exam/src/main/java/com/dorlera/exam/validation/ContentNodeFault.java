/*
 * Holds a content node together with the description of a fault found in it; toString joins the
 * two as node, colon, description.
 */
package com.dorlera.exam.validation;

import vue.exam.core.content.ContentNode;

/**
 * A fault a repository validator found in a content node.
 */
public final class ContentNodeFault {

    private final ContentNode node;
    private final String description;

    public ContentNodeFault(ContentNode node, String description) {
        this.node = node;
        this.description = description;
    }

    public ContentNode getNode() {
        return node;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // The node part comes from ContentNode's own toString.
        return node + ": " + description;
    }
}
