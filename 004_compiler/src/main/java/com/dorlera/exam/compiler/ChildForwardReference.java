package com.dorlera.exam.compiler;

import com.dorlera.util.Validator;

import java.util.NoSuchElementException;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Refers to another content node as a child of the node
 * where this reference is found.
 *
 */
public final class ChildForwardReference extends BaseForwardReference
{
  /** The name of the unresolved node. */
  private final String unresolvedNodeName;

  /**
   * Creates a new reference.
   *
   * @param backend the backend that will handle writing output content
   * @param owner the owning node
   * @param referencedNodeName the name of the node this resolves to (if
   *                             resolve is called later on)
   * @param referencedType the type of the node this resolves to
   */
  public ChildForwardReference(final Backend backend,
                               final ContentNode owner,
                               final String referencedNodeName,
                               final NodeType referencedType)
  {
    // The owner is dereferenced in the super call before validation, so a null owner gives a
    // NullPointerException.
    super(owner.getContentName(), referencedNodeName, referencedType);
    Validator.notNull("backend", backend);

    final ContentNode unresolvedReferenceNode = backend.makeUnresolvedNode();
    unresolvedNodeName = unresolvedReferenceNode.getContentName();
    // The placeholder is appended as the last child. Its position marks the slot the referenced
    // node will occupy on resolve.
    owner.addChild(unresolvedReferenceNode);
  }

  /**
   * Returns the index of the reference child.
   *
   * @param parent the parent node
   * @param unresolvedNodeName the name of the unresolved node
   * @return the index of the reference child
   */
  private static int getReferenceChildIndex(final ContentNode parent,
                                            final String unresolvedNodeName)
  {
    // This scans for the first child whose name matches the placeholder. If there is no match,
    // NoSuchElementException is thrown.
    for (final ContentNode child : parent.getChildren())
    {
      if (unresolvedNodeName.equals(child.getContentName()))
      {
        return parent.indexOfChild(child);
      }
    }

    throw new NoSuchElementException("Unable to locate unresolved reference node named: '" + unresolvedNodeName +
                                     "' as a child of " + parent.getContentName());
  }

  /**
   * Returns whether some other object is "equal to" this one.
   *
   * @param obj the other object
   * @return a boolean indicating whether these are equals
   */
  protected boolean performEquals(final BaseForwardReference obj)
  {
    // The cast cannot fail because BaseForwardReference.equals has already checked that the
    // classes are identical.
    return unresolvedNodeName.equals(ChildForwardReference.class.cast(obj).unresolvedNodeName);
  }

  /**
   * Returns a hash code value for the object. This method is
   * supported for the benefit of hashtables such as those provided by
   * <code>java.util.Hashtable</code>.
   *
   * @return the hash code value
   */
  protected int performHashCode()
  {
    return unresolvedNodeName.hashCode();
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
  }

  /**
   * Resolves this forward reference by replacing the unresolved child node of the owner with the
   * referenced node.
   *
   * @param ownerNode the resolved node that had a forward reference to this resource as a child of itself
   * @param referencedNode the node this forward reference points to
   * @param backend the backend to write the contents of the attribute to
   *
   */
  public void resolve(final ContentNode ownerNode,
                      final ContentNode referencedNode,
                      final Backend backend)
  {
    Validator.notNull("ownerNode", ownerNode);
    Validator.notNull("referencedNode", referencedNode);
    Validator.notNull("backend", backend);

    final int index = getReferenceChildIndex(ownerNode, unresolvedNodeName);

    // The placeholder is removed before the insert at the same index, so the referenced node takes
    // exactly its slot. For example, [A, P, B] with P at 1 becomes [A, B], and then [A, N, B].
    ownerNode.removeChild(index);
    backend.acceptChild(ownerNode, referencedNode, index);
  }
}
