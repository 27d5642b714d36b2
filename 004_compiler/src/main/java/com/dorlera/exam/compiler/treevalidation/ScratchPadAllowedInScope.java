package com.dorlera.exam.compiler.treevalidation;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.NodeType;

public class ScratchPadAllowedInScope extends
		AttributeScopePredicate<Boolean> {

	public ScratchPadAllowedInScope() {

		super(AttributeKey.SCRATCH_PAD_ALLOWED, NodeType.ASSESSMENT,
				NodeType.SECTION);
	}

	/**
	 * Both values are unboxed, so neither may be null.
	 */
	@Override
	protected boolean performCheck(final Boolean parentValue,
			final Boolean childValue) {

		// true unless both the parent and the child allow the scratch pad
		return (!parentValue || !childValue);
	}
}
