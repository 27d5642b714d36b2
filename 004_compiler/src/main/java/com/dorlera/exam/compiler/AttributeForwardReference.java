package com.dorlera.exam.compiler;

import com.dorlera.util.Validator;

import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Refers to another content node as an attribute of the node where
 * this value is found.
 */
public final class AttributeForwardReference extends BaseForwardReference
{
  /** The ID of the unresolved node. */
  private final String unresolvedNodeName;

  /** The key of the attribute in the owner. */
  private final AttributeKey attributeKey;

  /**
   * Creates a new reference.
   *
   * @param backend the backend that will handle writing output content
   * @param owner the owning node
   * @param referencedNodeName the name of the node this resolves to (if
   *                             resolve is called later on)
   * @param referencedType the type of the node this resolves to
   * @param attributeKey the key of the attribute in the owning node
   */
  public AttributeForwardReference(final Backend backend,
                                   final ContentNode owner,
                                   final String referencedNodeName,
                                   final NodeType referencedType,
                                   final AttributeKey attributeKey)
  {
    // The owner is dereferenced inside the super call, which must come first, so a null owner
    // fails with a NullPointerException before any Validator check runs.
    super(owner.getContentName(), referencedNodeName, referencedType);
    Validator.notNull("backend", backend);
    Validator.notNull("attributeKey", attributeKey);

    this.attributeKey = attributeKey;
    // The backend supplies a placeholder node. Its name is the marker that resolve later searches
    // for, and it also feeds equals and hashCode.
    final ContentNode unresolvedReferenceNode = backend.makeUnresolvedNode();
    unresolvedNodeName = unresolvedReferenceNode.getContentName();

    // This must stay after attributeKey is assigned, because setAttribute reads it to choose
    // between the array form and the single-value form.
    setAttribute(backend, owner, unresolvedReferenceNode);
  }

  /**
   * Returns the value of the given node's attribute for
   * resolving an attribute reference to a node.
   *
   * @param owner the owning node
   * @param node the node that is being pointed to
   * @param attributeKey the attribute key of the node to look for
   * @param unresolvedNodeName the name of the unresolved node
   * @return the new value of the owner's attribute
   */
  private static Object getAttribute(final ContentNode owner,
                                     final ContentNode node,
                                     final AttributeKey attributeKey,
                                     final String unresolvedNodeName)
  {
    // For array keys only the copy is changed, and only the first element whose name matches the
    // placeholder is replaced. For example, [A, placeholder, B] becomes [A, node, B]. An empty
    // array, or one without the placeholder, throws NoSuchElementException.
    if (attributeKey.getValueType().isArray())
    {
      final ContentNode[] attributeValue = ContentNode[].class.cast(owner.getAttribute(attributeKey));
      final ContentNode[] result = new ContentNode[attributeValue.length];
      System.arraycopy(attributeValue, 0, result, 0, attributeValue.length);
      for (int inc = 0, length = result.length; inc < length; ++inc)
      {
        if (unresolvedNodeName.equals(result[inc].getContentName()))
        {
          result[inc] = node;
          return result;
        }
      }

      throw new NoSuchElementException("Unable to locate unresolved reference node named: '" + unresolvedNodeName +
                                       "' in the '" + attributeKey + "' attribute of '" + owner.getContentName() + '\'');
    }
    else
    {
      // A single-valued attribute holds only the placeholder, so the new value is simply the
      // referenced node.
      return node;
    }
  }

  /**
   * Returns whether some other object is "equal to" this one.
   *
   * @param obj the other object
   * @return a boolean indicating whether these are equals
   */
  protected boolean performEquals(final BaseForwardReference obj)
  {
    // The cast cannot fail: BaseForwardReference.equals compares exact classes before it calls
    // this method.
    return unresolvedNodeName.equals(AttributeForwardReference.class.cast(obj).unresolvedNodeName) &&
           attributeKey.equals(AttributeForwardReference.class.cast(obj).attributeKey);
  }

  /**
   * Returns a hash code value for the object. This method is
   * supported for the benefit of hashtables such as those provided by
   * <code>java.util.Hashtable</code>.
   *
   * @return the hash code value
   */
  @Override
  protected int performHashCode()
  {
    // Both inputs are final, so the value that BaseForwardReference caches stays consistent with
    // performEquals.
    return unresolvedNodeName.hashCode() +
           attributeKey.hashCode();
  }

  /**
   * Adds information about this instance to the specified
   * <code>StringBuilder</code>.
   *
   * @param builder the string builder to add to
   */
  public void performToString(final StringBuilder builder)
  {
    Validator.notNull("builder", builder);

    builder.append("unresolvedNodeName=");
    builder.append(unresolvedNodeName);
    builder.append(", attributeKey='");
    builder.append(attributeKey);
    builder.append('\'');
  }

  /**
   * Resolves this forward reference by replacing the unresolved node in the owner's attribute with the
   * referenced node.
   *
   * @param parent the resolved node that had a forward reference to this resource set as an attribute of itself
   * @param node the node this forward reference points to
   * @param backend the backend to write the contents of the attribute to
   *
   */
  public void resolve(final ContentNode parent,
                      final ContentNode node,
                      final Backend backend)
  {
    Validator.notNull("parent", parent);
    Validator.notNull("referencedNode", node);
    Validator.notNull("backend", backend);

    // The new value is computed before anything is written. A missing placeholder therefore throws
    // before the owner is touched.
    final Object attribute = getAttribute(parent, node, attributeKey, unresolvedNodeName);
    backend.overwriteNodeAttribute(parent, attributeKey, attribute);
    // Once the referenced node is attached under the owner's attribute, it is removed by name from
    // the top-level nodes.
    backend.removeTopLevelNode(node.getContentName());
  }

  /**
   * Sets the attribute of the node based on whether it is a
   * plain old attribute or the reference node is part of an
   * array of nodes.
   *
   * @param backend the backend to call
   * @param parent the parent node
   * @param unresolvedReferenceNode the unresolved reference node
   */
  private void setAttribute(final Backend backend,
                            final ContentNode parent,
                            final ContentNode unresolvedReferenceNode)
  {
    // This branching must match getAttribute: array keys append the placeholder, and other keys
    // replace the whole value with it.
    if (attributeKey.getValueType().isArray())
    {
      backend.addNodeToNodeArray(parent, attributeKey, unresolvedReferenceNode);
    }
    else
    {
      backend.setNodeAttribute(parent, attributeKey, unresolvedReferenceNode);
    }
  }
}
