package com.dorlera.exam.compiler.parsers.qti;

import com.dorlera.util.Validator;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.NodeType;

/**
 * A class to document information about each tag element parsed by the QTI compiler.
 */
public final class QTIDocumentation implements Comparable<QTIDocumentation>
{
    /**
     * Attribute name mapped to the default value the compiler uses. Kept apart from the defaults
     * declared by node types.
     */
    private final Map<String, String> attributes;
    private final Set<String> children;
    private final Map<String, String> attributeComments;
    private final Set<String> conditions;
    private final String elementName;
    private final Set<NodeType> nodeTypes;
    private final Set<NodeType> parentNodeTypes;
    private final Map<String, String> pcDataDefault;

    public QTIDocumentation(String elementName, NodeType nodeType, NodeType parentNodeType)
    {
        this.attributes = new HashMap<String, String>();
        // Sorted sets give ordered iteration and ordered output in toString.
        this.children = new TreeSet<String>();
        this.attributeComments = new HashMap<String, String>();
        this.conditions = new TreeSet<String>();
        this.nodeTypes = new TreeSet<NodeType>();
        this.parentNodeTypes = new HashSet<NodeType>();
        this.pcDataDefault = new HashMap<String, String>();

        // The element name must not be empty. Null node types are ignored.
        Validator.notEmpty("elementName", elementName);
        this.elementName = elementName;

        addNodeType(nodeType);
        addParentNodeType(parentNodeType);
    }

    public void addChild(String nodeName)
    {
        children.add(nodeName);
    }

    public void addCondition(String condition)
    {
        conditions.add(condition);
    }

    public void addNodeType(NodeType nodeType)
    {
        if (nodeType != null) nodeTypes.add(nodeType);
    }

    public void addParentNodeType(NodeType parentNodeType)
    {
        if (parentNodeType != null) parentNodeTypes.add(parentNodeType);
    }

    /**
     * Ordering runs in this sequence: element name, condition count, shared conditions, node type
     * count, shared node types, child count, shared children. Each later test runs only while the
     * result is still 0.
     */
    public int compareTo(QTIDocumentation that)
    {
        final int BEFORE = -1;
        final int EQUAL = 0;
        final int AFTER = 1;

        int result = this.elementName.compareTo(that.elementName);

        // element names are the pre-requisite
        if (result == EQUAL)
        {
            if (this.conditions.size() < that.conditions.size()) result = BEFORE;
            if (this.conditions.size() > that.conditions.size()) result = AFTER;
        }

        // order by number of common conditions
        if (result == EQUAL)
        {
            Set<String> tempConditions = new HashSet<String>(this.conditions);
            tempConditions.retainAll(that.conditions);

            if (this.conditions.size() < tempConditions.size()) result = BEFORE;
            if (this.conditions.size() > tempConditions.size()) result = compareContents(this.conditions, that.conditions);
        }

        // node types:-
        // 1. compare by size
        // 2. compare by common items

        if (result == EQUAL)
        {
            if (this.nodeTypes.size() < that.nodeTypes.size()) result = BEFORE;
            if (this.nodeTypes.size() > that.nodeTypes.size()) result = AFTER;

            if (result == EQUAL)
            {
                Set<NodeType> tempNodeTypes = new HashSet<NodeType>(this.nodeTypes);
                tempNodeTypes.retainAll(that.nodeTypes);

                if (this.nodeTypes.size() < tempNodeTypes.size()) result = BEFORE;
                if (this.nodeTypes.size() > tempNodeTypes.size()) result = compareContents(this.nodeTypes, that.nodeTypes);
            }
        }

        // children last: compare by size, then by common children

        if (result == EQUAL)
        {
            if (this.children.size() < that.children.size()) result = BEFORE;
            if (this.children.size() > that.children.size()) result = AFTER;

            if (result == EQUAL)
            {
                Set<String> tempChildren = new HashSet<String>(this.children);
                tempChildren.retainAll(that.children);

                if (this.children.size() < tempChildren.size()) result = BEFORE;
                if (this.children.size() > tempChildren.size()) result = compareContents(this.children, that.children);
            }
        }

        return result;
    }

    private static <T> int compareContents(Set<T> a, Set<T> b)
    {
        Set<T> union = new TreeSet<T>(a);
        union.addAll(b);
        for (T item : union)
        {
            boolean inA = a.contains(item);
            if (inA != b.contains(item)) return inA ? -1 : 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QTIDocumentation that = (QTIDocumentation)o;
        // Equality is defined by compareTo, so attributes, comments, parent node types and PCDATA
        // defaults do not count.
        return compareTo(that) == 0;
    }

    public Set<String> getChildren()
    {
        return Collections.unmodifiableSet(children);
    }

    public Set<String> getConditions()
    {
        return Collections.unmodifiableSet(conditions);
    }

    /**
     * Matches the name against each permitted key's toString. A key with no default yields the
     * string "null", so the caller can tell "key without default" from "no such key", which
     * returns null.
     */
    private static Object getDefault(String attributeName, NodeType nodeType)
    {
        Object result = null;

        for (AttributeKey key : nodeType.getPermittedKeys())
        {
            if (key.toString().equals(attributeName))
            {
                result = key.getDefault();
                if (result == null) result = "null";
            }
        }

        return result;
    }

    /**
     * Gets the attribute default value currently used by this compiler
     * @param attributeName the name of the attribute to be checked.
     * @return the default value currently set by the compiler for the named attribute
     */
    public Object getCompilerDefaultValue(String attributeName)
    {
        return attributes.get(attributeName);
    }

    /**
     * Gets the default documented value for the attribute.  If there are multiple node types then all are checked
     * and the value is returned for the first one matched.  If there are no node types then the parent node types
     * are checked instead.
     * @param attributeName the name of the attribute to be checked.
     * @return the default value specified in the QTI compiler.
     */
    public Object getDefaultValue(String attributeName)
    {
        // Node types are tried in their sorted order, and the first non-null result wins.
        Object result = null;

        for (NodeType nodeType : nodeTypes)
        {
            result = getDefault(attributeName, nodeType);
            if (result != null) break;
        }

        // Parent node types are tried only when no node types were recorded at all.
        if ((result == null) && (nodeTypes.isEmpty()))
        {
            for (NodeType nodeType : parentNodeTypes)
            {
                result = getDefault(attributeName, nodeType);
                if (result != null) break;
            }
        }

        return result;
    }

    public String getElementName()
    {
        return elementName;
    }

    public Set<NodeType> getNodeTypes()
    {
        return Collections.unmodifiableSet(nodeTypes);
    }

    public Map<String, String> getPCDataDefaults()
    {
        return Collections.unmodifiableMap(pcDataDefault);
    }

    public Set<NodeType> getParentNodeTypes()
    {
        return Collections.unmodifiableSet(parentNodeTypes);
    }

    @Override
    public int hashCode()
    {
        // Built from the element name, node types, conditions and children. Parent node types and
        // attributes are left out, as in compareTo.
        int result = elementName.hashCode();
        result = 31 * result + nodeTypes.hashCode();
        result = 31 * result + conditions.hashCode();
        result = 31 * result + children.hashCode();
        return result;
    }

    /**
     * Sets the default value of the attribute.
     * @param attributeName name of the attribute whose default value is being set.
     * @param value value to set.
     * @param comment note to add to the documentation.
     */
    public void setDefault(String attributeName, String value, @Nullable String comment)
    {
        // The first argument is the message text. The value must not be null.
        Validator.notNull("Cannot explicity set value to null - set it to the string 'null'", value);

        attributes.put(attributeName, value);

        // A null comment leaves existing comments unchanged.
        addComment(attributeName, comment);
    }

    /**
     * Sets the PCDATA default value identified by the condition.
     * @param condition condition of the PCDATA.
     * @param value value to set.
     */
    public void setPCDataDefault(String condition, String value)
    {
        pcDataDefault.put(condition, value);
    }

    /**
     * Adds the comment to the named attribute.  The comment is appended to existing comments.
     * @param attributeName the name of the attribute to add the comment to.
     * @param comment the comment to add to the attribute.
     */
    public void addComment(String attributeName, String comment)
    {
        if (comment == null) return;
        if (attributeName == null) return;

        String newComment;
        if (attributeComments.containsKey(attributeName))
        {
            String oldComment = attributeComments.get(attributeName);
            // Comments are joined with an HTML line break, so "a" followed by "b" becomes "a<br
            // />b".
            newComment = oldComment + "<br />" + comment;
        }
        else
        {
            newComment = comment;
        }

        attributeComments.put(attributeName, newComment);
    }

    /**
     * Gets the comment assigned to the named attribute.
     * @param attributeName the attribute for which to find the comment.
     * @return the comment currently recorded.
     */
    public String getComment(String attributeName)
    {
        return attributeComments.get(attributeName);
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("QTIDocumentation{");
        sb.append("element=").append(elementName);
        sb.append(", conditions=").append(conditions);
        sb.append(", nodeTypes=").append(nodeTypes);
        sb.append(", parentNodeTypes=").append(parentNodeTypes);
        sb.append('}');
        return sb.toString();
    }
}
