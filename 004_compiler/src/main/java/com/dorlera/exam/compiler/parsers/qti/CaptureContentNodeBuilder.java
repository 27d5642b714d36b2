package com.dorlera.exam.compiler.parsers.qti;

import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * A decorator for a ContentNodeBuilder that captures the ContentNode created.
 */
public class CaptureContentNodeBuilder implements ContentNodeBuilder<CaptureContentNodeBuilder>
{
    /**
     * All calls are delegated to this builder. Only the node returned by build is recorded here.
     */
    private final ContentNodeBuilder builder;
    private ContentNode createdNode;

    public CaptureContentNodeBuilder(ContentNodeBuilder builder)
    {
        Validator.notNull("builder", builder);

        this.builder = builder;
    }

    /**
     * Adds a child node of the specified node type and returns the implementor of the appropriate type.
     *
     * @param nodeType type of child to create with the implementor
     * @return implementor of the appropriate type.
     */
    public CaptureContentNodeBuilder addChild(NodeType nodeType)
    {
        // The new child is wrapped as well, so the node it builds can later be read back from the
        // returned builder.
        CaptureContentNodeBuilder newBuilder = createBuilder(nodeType);
        builder.addChild(newBuilder);

        return newBuilder;
    }

    /**
     * Adds a child.
     *
     * @param child the child to add
     */
    public void addChild(ContentNodeBuilder child)
    {
        builder.addChild(child);
    }

    /**
     * Assigns a unique key to this node builder.
     *
     * @return this object
     */
    public CaptureContentNodeBuilder assignUniqueKey()
    {
        builder.assignUniqueKey();
        return this;
    }

    /**
     * Creates and returns the ContentNode aggregated by the node builder with the state configured.
     *
     * @return a fully configured ContentNode.
     */
    public ContentNode build()
    {
        // Each call overwrites the recorded node with the newest build.
        createdNode = builder.build();
        return createdNode;

    }


    /**
     * Creates an aggregated builder.
     *
     * @param nodeType the type of node to build
     * @return an instance of the correct class
     */
    public CaptureContentNodeBuilder createBuilder(NodeType nodeType)
    {
        // Every builder created through this decorator is also a capturing builder.
        return new CaptureContentNodeBuilder(builder.createBuilder(nodeType));
    }

    /**
     * Returns the node created when build() is called.
     *
     * @return the node created when build() is called
     */
    public ContentNode getCreatedNode()
    {
        // Null until build has been called.
        return createdNode;
    }

    /**
     * Sets the name of the aggregated ContentNodeBuilder.
     *
     * @param name the name of the node
     * @return this instance
     */
    public CaptureContentNodeBuilder name(String name)
    {
        builder.name(name);
        return this;
    }

    /**
     * Sets the attribute to the value.
     *
     * @param key   the AttributeKey
     * @param value the value of the attribute.  This can be an instance of a NodeType or a specific instance.
     * @return a CaptureContentNodeBuilder of the correct class
     * @throws IllegalArgumentException if value is a ContentNodeBuilder (should use setAttribute(AttributeKey,
     *                                  ContentNodeBuilder)
     * @throws IllegalStateException    if the aggregated class does not return itself to the aggregating ContentNodeBuilder.
     */
    public CaptureContentNodeBuilder setAttribute(AttributeKey key, Object value)
    {
        // A NodeType value goes to the NodeType overload, which creates and returns a child
        // builder rather than this.
        if (value instanceof NodeType)
        {
            NodeType nodeType = (NodeType)value;
            return setAttribute(key, nodeType);
        }
        else if (value instanceof ContentNodeBuilder)
        {
            // Builders must go through the ContentNodeBuilder overload so they are stored as node
            // attributes and not as plain values.
            throw new IllegalArgumentException("Should not pass builder value cast as Object");
        }

        ContentNodeBuilder newBuilder = this.builder.setAttribute(key, value);

        // The wrapped builder must return itself for plain values. Otherwise the fluent chain
        // would lose track of which builder is being configured.
        if (newBuilder.equals(this.builder)) return this;
        else throw new IllegalStateException("Illegal build state.");
    }

    /**
     * Sets the content node builder attribute to a new content builder of the specified type.
     * @param key attribute key.
     * @param type the content node builder type.
     * @return the created node builder.
     */
    public CaptureContentNodeBuilder setAttribute(AttributeKey key, NodeType type)
    {
        CaptureContentNodeBuilder builder = createBuilder(type);
        // A PAGE child is named before it is attached, and callers can rename it through the
        // returned builder.
        if (NodeType.PAGE.equals(type)) builder.name("a");

        this.builder.setAttribute(key, builder);

        return builder;
    }

    /**
     * Sets the ContentNodeBuilder as the attribute for the key.
     *
     * @param key            the key
     * @param contentBuilder the builder
     * @return the result of the aggregated builder
     */
    @Override
    public ContentNodeBuilder setAttribute(AttributeKey key, ContentNodeBuilder contentBuilder)
    {
        // The given builder is wrapped before it is attached, so what the wrapped builder returns
        // is that wrapper and not the argument.
        return this.builder.setAttribute(key, new CaptureContentNodeBuilder(contentBuilder));
    }
}
