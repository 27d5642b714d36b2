package vue.exam.core.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of exam content: a type, a name, attributes (keyed by AttributeKey) and ordered
 * children. A REFERENCE node stands for the node named by its SYS_NODE_KEY, SYS_NODE_NAME and
 * SYS_REF_TYPE attributes.
 */
public class ContentNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final NodeType type;
    private final String name;
    private ContentKey key;
    private String source;
    private ContentNode parent;
    private final Map<Object, Object> attributes = new LinkedHashMap<Object, Object>();
    private final List<ContentNode> children = new ArrayList<ContentNode>();

    public ContentNode(NodeType type, String name) {
        if (type == null) {
            throw new IllegalArgumentException("Null: type");
        }
        this.type = type;
        this.name = name;
    }

    public NodeType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the type of the content this node stands for: for a reference the type referred
     *         to, else the node's own type.
     */
    public NodeType getContentType() {
        return isReference() ? (NodeType) getLocalAttribute(AttributeKey.SYS_REF_TYPE) : type;
    }

    /**
     * @return the name of the content this node stands for.
     */
    public String getContentName() {
        return isReference() ? (String) getLocalAttribute(AttributeKey.SYS_NODE_NAME) : name;
    }

    /**
     * @return the key of the content this node stands for.
     */
    public ContentKey getContentKey() {
        return isReference() ? (ContentKey) getLocalAttribute(AttributeKey.SYS_NODE_KEY) : key;
    }

    public ContentKey getKey() {
        return key;
    }

    public void setKey(ContentKey key) {
        this.key = key;
    }

    /**
     * @return where the node was made from (the path of its source file), or null.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public ContentNode getParent() {
        return parent;
    }

    public void setParent(ContentNode parent) {
        this.parent = parent;
    }

    /**
     * @return the value set on this node, else the key's default.
     */
    @SuppressWarnings("unchecked")
    public <T> T getAttribute(AttributeKey key) {
        Object value = attributes.get(key);
        return (T) (value != null ? value : key.getDefault());
    }

    /**
     * @return the value set on this node, or null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getLocalAttribute(AttributeKey key) {
        return (T) attributes.get(key);
    }

    public void setAttribute(AttributeKey key, Object value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    public Object removeAttribute(AttributeKey key) {
        return attributes.remove(key);
    }

    /**
     * @return the attributes set on this node; the map is the node's own.
     */
    public Map<Object, Object> getAttributeMap() {
        return attributes;
    }

    public List<ContentNode> getChildren() {
        return children;
    }

    public Iterator<ContentNode> childIterator() {
        return children.iterator();
    }

    public int childCount() {
        return children.size();
    }

    public void addChild(ContentNode child) {
        children.add(child);
    }

    public void insertChild(ContentNode child, int index) {
        children.add(index, child);
    }

    public ContentNode removeChild(int index) {
        return children.remove(index);
    }

    public int indexOfChild(ContentNode child) {
        return children.indexOf(child);
    }

    private boolean isReference() {
        return type == NodeType.REFERENCE;
    }

    @Override
    public String toString() {
        return type + ":" + name;
    }
}
