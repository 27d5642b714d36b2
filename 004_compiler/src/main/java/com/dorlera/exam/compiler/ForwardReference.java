package com.dorlera.exam.compiler;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Assists in forward references from one compiler node to another.
 */
public interface ForwardReference {

	/**
	 * @return The identifier of the node that owns this reference.
	 */
	String getOwnerIdent();

	/**
	 * @return The identifier of the node being referenced (which may or may not exist yet).
	 */
	String getReferencedIdent();

	/**
	 * @return The NodeType of the node being referenced
	 */
	NodeType getReferencedType();

	/**
	 * @return The source location where this forward reference was first seen.
	 */
	String getSourceLocation();

	/**
	 * Resolves this reference against the referenced node.
	 *
	 * @param owner the element/node that owns this ForwardReference
	 * @param referencedNode the element that may/may not have been processed by the backend
	 * @param backend the compiler engine in use
	 */
	void resolve(ContentNode owner, ContentNode referencedNode, Backend backend);

	/**
	 * @param sourceColumn The column where this forward reference was first seen.
	 */
	void setSourceColumn(int sourceColumn);

	/**
	 * @param sourceFileName The filename where this forward reference was first seen.
	 */
	void setSourceFileName(String sourceFileName);

	/**
	 * @param sourceLine The line where this forward reference was first seen.
	 */
	void setSourceLine(int sourceLine);
}
