package com.dorlera.exam.compiler;

import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * A forward reference indicating the need to add the METADATA_REFKEY attribute to a ContentNode
 * whose type is METADATA.  The node represented by this forward reference must have a parent node
 * whose owned metadata children is accessed via an indexed attribute identified by the metadataKey
 * member.
 */
public final class MetadataContentKeyReference implements ForwardReference {

    /** Ident of the object to be referenced when resolved; cannot be <code>null</code>. */
    private final String referencedIdent;

    /** Name of the ContentNode of type METADATA to which attribute METADATA_REFKEY will be added on resolution; cannot be <code>null</code>. */
    private final String metadataIdent;

    /** AttributeKey used to access parent's indexed attribute of Metadata children objects. */
    private final AttributeKey metadataKey;

    /** Unique id of the object that owns the reference to metadata to be referenced; cannot be <code>null</code>. */
    private final String ownerIdent;

    /** Number of the column in the file where the reference was discovered. */
    private int sourceColumn;

    /** The name of the file in which the reference was discovered. */
    private String sourceFileName;

    /** Number of the line in the file where the reference was discovered. */
    private int sourceLine;

    /** Cached against calls to hashCode. */
    private final int hashCode;

    /**
     * MetadataContentKeyReference constructor.
     * @param theOwnerIdent ident of the object owning the reference; cannot be <code>null</code> or empty
     * @param theReferencedIdent ident of the object to be referenced upon resolution of this forward reference
     * @param theMetadataIdent ident of the Metadata ContentNode whose METADATA_REFKEY attribute will be set
     *      upon resolution of this forward reference
     * @throws IllegalArgumentException if theOwnerIdent is <code>null</code>, or the given string is empty
     * @throws IllegalArgumentException if theReferencedIdent is <code>null</code>, or the given string is empty
     * @throws IllegalArgumentException if theMetadataIdent is <code>null</code>, or the given string is empty
     */
    public MetadataContentKeyReference(final String theOwnerIdent,
                                       final String theReferencedIdent,
                                       final String theMetadataIdent) {
        // The three-argument form always looks up metadata children under
        // AttributeKey.CHILD_METADATA.
        this(theOwnerIdent, theReferencedIdent, theMetadataIdent, AttributeKey.CHILD_METADATA);
    }

    /**
     * MetadataContentKeyReference constructor.
     * @param theOwnerIdent ident of the object owning the reference; cannot be <code>null</code> or empty
     * @param theReferencedIdent ident of the object to be referenced upon resolution of this forward reference
     * @param theMetadataIdent ident of the Metadata ContentNode whose METADATA_REFKEY attribute will be set
     *      upon resolution of this forward reference
     * @param theMetadataKey AttributeKey used to access parent's indexed attribute of Metadata children objects
     * @throws IllegalArgumentException if theOwnerIdent is <code>null</code>, or the given string is empty
     * @throws IllegalArgumentException if theReferencedIdent is <code>null</code>, or the given string is empty
     * @throws IllegalArgumentException if theMetadataIdent is <code>null</code>, or the given string is empty
     * @throws IllegalArgumentException if theMetadataKey is <code>null</code>
     */
    public MetadataContentKeyReference(final String theOwnerIdent,
                                       final String theReferencedIdent,
                                       final String theMetadataIdent,
                                       final AttributeKey theMetadataKey) {
        Validator.notEmpty("ownerIdent", theOwnerIdent);
        Validator.notEmpty("referencedIdent", theReferencedIdent);
        Validator.notEmpty("metadataIdent", theMetadataIdent);
        Validator.notNull("metadataKey", theMetadataKey);
        ownerIdent = theOwnerIdent;
        referencedIdent = theReferencedIdent;
        metadataIdent = theMetadataIdent;
        metadataKey = theMetadataKey;
        // This placeholder location stays until the setters run. A fresh instance reports
        // "Unknown: line 0, column 0".
        sourceFileName = "Unknown";
        sourceLine = 0;
        sourceColumn = 0;
        // The hash is referenced*31*31 + metadata*31 + owner, with int overflow wrapping. For
        // example, string hashes of 1, 2 and 3 give (1*31+2)*31+3 = 1026. metadataKey is left out,
        // which still gives equal objects equal hashes. All fields used are final, so caching the
        // value is consistent.
        int code = referencedIdent.hashCode();
        code = 31 * code + metadataIdent.hashCode();
        code = 31 * code + ownerIdent.hashCode();
        hashCode = code;
    }

    /**
     * Test for equality.  The idents and the metadata key must be equivalent; source location is not considered.
     * @param theOther object to compare to this object instance for equality
     * @return true if theOther is equivalent to this object instance; otherwise, false
     */
    @Override
    public boolean equals(final Object theOther) {
        if (this == theOther) {
            return true;
        }
        if (theOther == null || getClass() != theOther.getClass()) {
            return false;
        }
        final MetadataContentKeyReference metadataReference = (MetadataContentKeyReference)theOther;
        // The cached hash is a cheap early rejection. Source location takes no part in equality,
        // so two references found at different places in the source compare equal.
        return hashCode == metadataReference.hashCode &&
               referencedIdent.equals(metadataReference.referencedIdent) &&
               metadataIdent.equals(metadataReference.metadataIdent) &&
               ownerIdent.equals(metadataReference.ownerIdent) &&
               metadataKey.equals(metadataReference.metadataKey);
    }

    /**
     * Retrieves the ident of the object referenced by this forward reference.
     * @return ident of the object referenced by this forward reference
     * @see com.dorlera.exam.compiler.ForwardReference#getReferencedIdent()
     */
    @Override
    public String getReferencedIdent() {
        return referencedIdent;
    }

    /**
     * Retrieves the NodeType of the object for which the forward reference was encountered;
     * always returns <code>null</code> in this implementation.
     * @return null object reference
     * @see com.dorlera.exam.compiler.ForwardReference#getReferencedType()
     */
    @Override
    public NodeType getReferencedType() {
        // This implementation carries no node type for the referenced object.
        return null;
    }

    /**
     * Retrieves the ident of the object owning this forward reference.
     * @return ident of the object owning this forward reference
     * @see com.dorlera.exam.compiler.ForwardReference#getOwnerIdent()
     */
    @Override
    public String getOwnerIdent() {
        return ownerIdent;
    }

    /**
     * Retrieves a name and location in the source where the reference was encountered.
     * @return a name and location in the source where the reference was encountered
     * @see com.dorlera.exam.compiler.ForwardReference#getSourceLocation()
     */
    @Override
    public String getSourceLocation() {
        return sourceFileName + ": line " + sourceLine + ", column " + sourceColumn;
    }

    /**
     * Returns the hash code of this class instance, which is calculated on the hash
     * codes of the referenced, metadata and owner ident String members.
     * @return the hash code of this class instance
     */
    @Override
    public int hashCode() {
        return hashCode;
    }

    /**
     * Resolves this forward reference by finding the metadata ContentNode based on the given owner ContentNode
     * and setting the METADATA_REFKEY attribute of that node to the ContentKey of the given referencedNode.
     * @param theOwnerNode ContentNode that owns the metadata ContentNode the reference to which will be
     *      set by this method
     * @param theReferencedNode ContentNode to reference in the node owned by theOwnerNode
     * @param theBackend Backend to be used by this method to resolve the reference
     * @see com.dorlera.exam.compiler.ForwardReference#resolve(ContentNode, vue.exam.core.content.ContentNode, com.dorlera.exam.compiler.Backend)
     */
    @Override
    public void resolve(final ContentNode theOwnerNode,
                        final ContentNode theReferencedNode,
                        final Backend theBackend) {
        Validator.notNull("parent", theOwnerNode);
        Validator.notNull("referencedNode", theReferencedNode);
        Validator.notNull("backend", theBackend);
        // The owner's attribute under metadataKey is cast to a ContentNode array. Only the array's
        // elements are searched.
        final ContentNode[] childMetadata = (ContentNode[])theOwnerNode.getAttribute(metadataKey);
        boolean found = false;
        for (ContentNode metadata : childMetadata) {
            // Names match ignoring case. The break means only the first matching metadata node is
            // updated.
            if (metadata.getName().equalsIgnoreCase(metadataIdent)) {
                found = true;
                // The attribute is set before acceptContent, so the node is accepted with the
                // reference key already in place.
                theBackend.setNodeAttribute(metadata, AttributeKey.METADATA_REFKEY, theReferencedNode.getContentKey());
                theBackend.acceptContent(metadata);
                break;
            }
        }
        // A missing metadata node is reported through the backend rather than thrown from this
        // method. ForwardReferenceManager re-queues a reference only when resolve throws.
        if (!found) {
            theBackend.error("Unable to resolve reference to metadata named " + metadataIdent +
                             " associated with " + theOwnerNode.getType() + ' ' + theOwnerNode.getName());
        }
    }

    /**
     * Sets the source location information of the column at which the forward reference was encountered.
     * @param theColumn column number in the source of where the reference was encountered
     * @see com.dorlera.exam.compiler.ForwardReference#setSourceColumn(int)
     */
    @Override
    public void setSourceColumn(final int theColumn) {
        // Source location fields are not part of equals or hashCode. They can change after the
        // reference is stored in a HashSet or in the manager's lists without moving it.
        sourceColumn = theColumn;
    }

    /**
     * Sets the source location information of the name of the file in which the reference was declared.
     * @param theSourceFileName the name of the file in which the reference was declared
     * @see com.dorlera.exam.compiler.ForwardReference#setSourceFileName(String)
     */
    @Override
    public void setSourceFileName(final String theSourceFileName) {
        // The value is used as given in getSourceLocation and toString.
        sourceFileName = theSourceFileName;
    }

    /**
     * Sets the source location information of the line at which the forward reference was encountered.
     * @param theLine line number in the source of where the reference was encountered
     * @see com.dorlera.exam.compiler.ForwardReference#setSourceLine(int)
     */
    @Override
    public void setSourceLine(final int theLine) {
        sourceLine = theLine;
    }

    /**
     * Prints the ownerIdent, referencedIdent, and location information of this class instance.
     * @return a String representing what this class instance references
     */
    @Override
    public String toString() {
        // Example output: 'A' referenced 'B' in Unknown: line 0, column
        // 0[com.dorlera.exam.compiler.MetadataContentKeyReference, metadataIdent='M]
        final StringBuilder builder = new StringBuilder();
        builder.append('\'');
        builder.append(ownerIdent);
        builder.append("' referenced '");
        builder.append(referencedIdent);
        builder.append("' in ");
        builder.append(getSourceLocation());
        builder.append('[');
        builder.append(getClass().getName());
        builder.append(", ");
        builder.append("metadataIdent='");
        builder.append(metadataIdent);
        builder.append(']');
        return builder.toString();
    }


}
