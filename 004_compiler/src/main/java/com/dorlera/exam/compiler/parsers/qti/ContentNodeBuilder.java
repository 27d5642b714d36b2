package com.dorlera.exam.compiler.parsers.qti;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * T is the implementor's own type, so fluent calls keep returning the concrete builder.
 */
public interface ContentNodeBuilder<T extends ContentNodeBuilder>
{
    /**
     * Adds a child ContentNodeBuilder of the correct node type.
     * @param nodeType type of the ContentNodeBuilder to create
     * @return a ContentNodeBuilder of the correct node type.
     */
    public T addChild(NodeType nodeType);
    public void addChild(ContentNodeBuilder child);
    public T assignUniqueKey();
    public ContentNode build();
    public T createBuilder(NodeType nodeType);
    public T name(String name);
    public T setAttribute(AttributeKey key, Object value);
    public T setAttribute(AttributeKey key, NodeType type);
    /**
     * This returns a plain ContentNodeBuilder rather than T. What it returns depends on the
     * implementation.
     */
    public ContentNodeBuilder setAttribute(AttributeKey key, ContentNodeBuilder contentBuilder);
}
