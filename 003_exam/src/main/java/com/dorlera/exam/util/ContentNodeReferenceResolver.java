/*
 * Replaces a REFERENCE content node with the node read from the exam store under its content key;
 * any other node is returned unchanged.
 */
package com.dorlera.exam.util;

import org.jetbrains.annotations.NotNull;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;

public class ContentNodeReferenceResolver {

	private final ExamStore examStore;

	public ContentNodeReferenceResolver(
			@NotNull final ExamStore examStore) {
		this.examStore = examStore;
	}
	
	@NotNull
	public ContentNode resolve(@NotNull final ContentNode node)
			throws ExamStoreException {

		if (NodeType.REFERENCE.equals(node.getType())) {
			// Failures reading from the store propagate to the caller as ExamStoreException.
			return examStore.readContent(node.getContentKey(), true, true);
		}

		return node;
	}
}
