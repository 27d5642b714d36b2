package com.dorlera.exam.compiler.parsers.qti;

import com.dorlera.util.Validator;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Collects node type, name, attributes and child builders, and turns them into a new ContentNode
 * tree on build.
 */
public class DefaultContentNodeBuilder implements ContentNodeBuilder<DefaultContentNodeBuilder>
{
    /**
     * Shared by all builders, so unique keys are numbered 0, 1, 2 and so on across every build
     * that asks for one.
     */
    private static int uniqueKeyIndex = 0;

    private boolean assignUniqueKey;
    private final Map<AttributeKey, Object> attributes;
    private final Collection<ContentNodeBuilder> children;
    private final Map<AttributeKey, List<ContentNodeBuilder>> contentArrayAttributes;
    private final Map<AttributeKey, ContentNodeBuilder> contentAttributes;
    private String name;
    private final NodeType nodeType;

    public DefaultContentNodeBuilder(NodeType nodeType)
    {
        attributes = new HashMap<AttributeKey, Object>();
        children = new ArrayList<ContentNodeBuilder>();
        contentArrayAttributes = new HashMap<AttributeKey, List<ContentNodeBuilder>>();
        contentAttributes = new HashMap<AttributeKey, ContentNodeBuilder>();

        Validator.notNull("nodeType", nodeType);
        this.nodeType = nodeType;
    }

    /**
     * Adds a child ContentNodeBuilder of the correct node type.
     * @param nodeType type of the ContentNodeBuilder to create
     * @return a ContentNodeBuilder of the correct node type.
     */
    public DefaultContentNodeBuilder addChild(NodeType nodeType)
    {
        Validator.notNull("type", nodeType);
        DefaultContentNodeBuilder builder = createBuilder(nodeType);
        addChild(builder);

        return builder;
    }

    /**
     * Adds the child builder to the aggregated list.
     * @param builder builder to add
     */
    public void addChild(ContentNodeBuilder builder)
    {
        Validator.notNull("builder", builder);

        children.add(builder);
    }

    /**
     * Builders for one key are kept in the order they were added, and each call appends another
     * element to that key's array.
     */
    private void addContentArrayAttribute(AttributeKey key, ContentNodeBuilder builder)
    {
        Validator.notNull("key", key);
        Validator.notNull("builder", builder);

        List<ContentNodeBuilder> arrayBuilder = contentArrayAttributes.get(key);
        if (arrayBuilder == null)
        {
            arrayBuilder = new ArrayList<ContentNodeBuilder>();
            contentArrayAttributes.put(key, arrayBuilder);
        }
        arrayBuilder.add(builder);
    }

    /**
     * Sets the builder to generate a unique key for the content node
     * @return this builder
     */
    public DefaultContentNodeBuilder assignUniqueKey()
    {
        // Only a flag is set here. The key number is taken when build runs.
        assignUniqueKey = true;
        return this;
    }

    /**
     * Builds the ContentNode from the internal state
     * @return a ContentNode created; now owned by the caller
     */
    public ContentNode build()
    {
        // The name may be null if name was never called.
        ContentNode newNode = new ContentNode(nodeType, name);

        // set the unique key if set
        if (assignUniqueKey) newNode.setKey(new ContentKey("unique", nextIndex()));

        // plain attributes
        for (AttributeKey key : attributes.keySet())
        {
            Object value = attributes.get(key);
            newNode.setAttribute(key, value);
        }

        // children
        for (ContentNodeBuilder child : children)
        {
            ContentNode childNode = child.build();
            newNode.addChild(childNode);
            childNode.setParent(newNode);
        }

        // any child node attributes
        for (AttributeKey key : contentAttributes.keySet())
        {
            ContentNodeBuilder builder = contentAttributes.get(key);
            ContentNode childNode = builder.build();
            newNode.setAttribute(key, childNode);
        }

        // set any array values
        for (AttributeKey key : contentArrayAttributes.keySet())
        {
            // get the builder array
            List<ContentNodeBuilder> arrayBuilder = contentArrayAttributes.get(key);

            // get the current nodes
            List<ContentNode> collection = new ArrayList<ContentNode>();
            // Nodes built for an array key are appended after any array already stored as a plain
            // value. Two plain values plus one builder give three elements.
            ContentNode[] currentCollection = (ContentNode[])newNode.getAttribute(key);
            if (currentCollection != null) collection.addAll(Arrays.asList(currentCollection));

            // add the built nodes
            for (ContentNodeBuilder builder : arrayBuilder)
            {
                ContentNode built = builder.build();
                collection.add(built);
            }

            // create the array and set
            ContentNode[] array = new ContentNode[collection.size()];
            collection.toArray(array);
            newNode.setAttribute(key, array);
        }

        return newNode;
    }

    /**
     * Creates a ContentNodeBuilder of the correct type
     * @param type type of the node to create
     * @return the created node builder
     */
    public DefaultContentNodeBuilder createBuilder(NodeType type)
    {
        Validator.notNull("type", type);
        return new DefaultContentNodeBuilder(type);
    }

    /**
     * Sets the name of the ContentNode to return
     * @param name name to set
     * @return this builder
     */
    public DefaultContentNodeBuilder name(String name)
    {
        // Null is accepted.
        this.name = name;
        return this;
    }

    /**
     * Returns the current counter and then increments it.
     */
    private static int nextIndex()
    {
        int index = uniqueKeyIndex;
        uniqueKeyIndex ++;

        return index;
    }

    /**
     * Sets the value of the attribute to the argument.  Must consider whether the AttributeKey specifies an array type.
     * If an array type then add the value to the attribute - otherwise set the single value.
     * @param key attribute key to set
     * @param value value to set
     * @return this object
     */
    public DefaultContentNodeBuilder setAttribute(AttributeKey key, Object value)
    {
        Validator.notNull("key", key);
        Validator.notNull("value", value);
        
        if (value instanceof NodeType)
        {
            NodeType nodeType = (NodeType)value;
            return setAttribute(key, nodeType);
        }
        else if (value instanceof ContentNodeBuilder)
        {
            throw new IllegalArgumentException("Should not pass builder value cast as Object");
        }

        // A single value for an array-typed key is appended to that key's array, while an array
        // value replaces the whole attribute.
        if ((key.getValueType()).isArray() && !value.getClass().isArray())
        {
            // append to the previous array, starting from an empty one if none exists yet
            Object arr = attributes.get(key);
            if (arr == null) arr = Array.newInstance(key.getValueType().getComponentType(), 0);

            // The array is grown by one each time, so length 2 becomes 3 and the new value lands
            // at index 2. The component type is the component type of the key's value type.
            Object newArray = Array.newInstance(key.getValueType().getComponentType(), Array.getLength(arr) + 1);
            System.arraycopy(arr, 0, newArray, 0, Array.getLength(arr));
            Array.set(newArray, Array.getLength(arr), value);
            attributes.put(key, newArray);
            return this;
        }

        attributes.put(key, value);
        return this;
    }

    /**
     * Sets the content node builder attribute to a new content builder of the specified type.  If the key is for an
     * array type content then the builder is added to the array.
     * @param key attribute key.
     * @param type the content node builder type.
     * @return the created node builder.
     */
    public DefaultContentNodeBuilder setAttribute(AttributeKey key, NodeType type)
    {
        Validator.notNull("key", key);
        Validator.notNull("type", type);
        
        DefaultContentNodeBuilder builder = createBuilder(type);
        // The new builder is stored as a node attribute, or appended for an array-typed key, and
        // is returned for further configuration.
        setAttribute(key, builder);

        return builder;
    }

    /**
     * Sets the ContentNodeBuilder as the attribute for the key.
     *
     * @param key            the key
     * @param contentBuilder the builder
     * @return the passed builder.
     */
    public ContentNodeBuilder setAttribute(AttributeKey key, ContentNodeBuilder contentBuilder)
    {
        Validator.notNull("key", key);
        Validator.notNull("builder", contentBuilder);
        
        // Array-typed keys collect builders. Any other key keeps only the last builder set.
        if ((key.getValueType()).isArray())
        {
            addContentArrayAttribute(key, contentBuilder);
            return contentBuilder;
        }

        contentAttributes.put(key, contentBuilder);
        return contentBuilder;
    }
}
