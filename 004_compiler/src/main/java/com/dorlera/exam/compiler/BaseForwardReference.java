package com.dorlera.exam.compiler;

import com.dorlera.util.Validator;

import vue.exam.core.content.NodeType;

/**
 * Contains items that every forward reference has to have
 *
 */
public abstract class BaseForwardReference implements ForwardReference
{
  /** The value of the reference. */
  private final String referencedIdent;

  /** The ident of the owner node. */
  private final String ownerIdent;

  /** The type of the reference (if known). */
  private final NodeType referencedType;

  /** The source file of the file this reference was taken from. Only used for debugging. */
  private String sourceFileName = "Unknown";

  /** The source line where this reference was found. Only used for debugging. */
  private int sourceLine;

  /** The source file column where this reference was found. Used for debugging only. */
  private int sourceColumn;

  /** The hash code for this item. */
  private Integer hashCode;

  /**
   * Creates a new reference.
   *
   * @param ownerIdent the name of the owning content item
   * @param referencedIdent the identity of the item this resolves to (if
   *                             resolve is called later on)
   * @param referencedType the type of the node this resolves to
   */
  protected BaseForwardReference(final String ownerIdent,
                                 final String referencedIdent,
                                 final NodeType referencedType)
  {
    // equals, hashCode and toString dereference these fields without checks, so null is rejected
    // up front.
    Validator.notNull("ownerIdent", ownerIdent);
    Validator.notNull("referencedIdent", referencedIdent);
    Validator.notNull("referencedType", referencedType);

    this.ownerIdent = ownerIdent;
    this.referencedIdent = referencedIdent;
    this.referencedType = referencedType;
    // Until the setters are called, getSourceLocation reports "Unknown: line 0, column 0".
    sourceLine = 0;
    sourceColumn = 0;
  }

  /**
   * Returns whether some other object is "equal to" this one.
   *
   * @param obj the other object
   * @return a boolean indicating whether these are equals
   */
  public final boolean equals(final Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    else if (obj == null)
    {
      return false;
    }
    else if (obj.getClass() != getClass())
    {
      return false;
    }

    final BaseForwardReference that = (BaseForwardReference)obj;
    // performEquals runs last and is reached only when all the shared fields already match.
    return referencedIdent.equals(that.referencedIdent) &&
           ownerIdent.equals(that.ownerIdent) &&
           referencedType.equals(that.referencedType) &&
           performEquals(that);
  }

  /**
   * Returns a hash code value for the object. This method is supported for the benefit of hashtables such as those
   * provided by <code>java.util.Hashtable</code>.
   *
   * @return the hash code value
   */
  public final int hashCode()
  {
    // The hash is computed once and cached. This is valid only while every input, including the
    // subclass fields read by performHashCode, never changes after construction.
    if (hashCode == null)
    {
      int result = 37;

      // Each step multiplies by 37 and adds the next field's hash. Overflow wraps silently under
      // Java int arithmetic.
      result = 37 * result + referencedIdent.hashCode();
      result = 37 * result + ownerIdent.hashCode();
      result = 37 * result + referencedType.hashCode();
      result = 37 * result + performHashCode();

      hashCode = result;
    }

    return hashCode;
  }

  /**
   * Returns whether some other object is "equal to" this one.
   *
   * @param obj the other object
   * @return a boolean indicating whether these are equals
   */
  protected abstract boolean performEquals(final BaseForwardReference obj);

  /**
   * Returns a hash code value for the object. This method is
   * supported for the benefit of hashtables such as those provided by
   * <code>java.util.Hashtable</code>.
   *
   * @return the hash code value
   */
  protected abstract int performHashCode();

  /**
   * Adds information about this instance to the specified
   * <code>StringBuilder</code>.
   *
   * @param builder the string builder to add to
   */
  protected abstract void performToString(final StringBuilder builder);

  /** {@inheritDoc} */
  public String getReferencedIdent()
  {
    return referencedIdent;
  }

  /** {@inheritDoc} */
  public NodeType getReferencedType()
  {
    return referencedType;
  }

  /** {@inheritDoc} */
  public String getOwnerIdent()
  {
    return ownerIdent;
  }

  /** {@inheritDoc} */
  public String getSourceLocation()
  {
    return sourceFileName + ": line " + sourceLine + ", column " + sourceColumn;
  }

  /** {@inheritDoc} */
  public final void setSourceColumn(final int column)
  {
    sourceColumn = column;
  }

  /** {@inheritDoc} */
  public final void setSourceFileName(final String name)
  {
    sourceFileName = name;
  }

  /** {@inheritDoc} */
  public final void setSourceLine(final int line)
  {
    sourceLine = line;
  }

  /**
   * Returns a <code>String</code> object representing this
   * <code>ForwardReference</code>'s value.
   *
   * @return a string representation of this object
   */
  public final String toString()
  {
    final StringBuilder builder = new StringBuilder();
    builder.append('\'');
    builder.append(ownerIdent);
    builder.append("' referenced ");
    builder.append(referencedType);
    builder.append(" named '");
    builder.append(referencedIdent);
    builder.append("' in ");
    builder.append(getSourceLocation());
    // No space precedes the bracket. The output looks like "...line 3, column
    // 7[com.dorlera.exam.compiler.ChildForwardReference, unresolvedNodeName=...]".
    builder.append('[');
    builder.append(getClass().getName());
    builder.append(", ");
    performToString(builder);
    builder.append(']');
    return builder.toString();
  }
}
