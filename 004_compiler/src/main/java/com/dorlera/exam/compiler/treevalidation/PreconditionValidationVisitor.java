/*
 * Reports children that carry a precondition when their parent section or assessment uses
 * non-linear navigation. enter descends only into sections and assessments. leave checks each such
 * node's direct children against its child-precondition map, and getNodeFaults returns the
 * collected faults after the traversal.
 */
package com.dorlera.exam.compiler.treevalidation;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NavigationMode;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.NodeValidator;

public class PreconditionValidationVisitor implements ValidationVisitor {

	/** @see #enter(ContentNode) */
	private static final Collection<NodeType> NODE_TYPES = new HashSet<NodeType>(
			3);

	static {
		// Only these two types are descended into by enter and checked by leave.
		NODE_TYPES.add(NodeType.SECTION);
		NODE_TYPES.add(NodeType.ASSESSMENT);
	}

	private final List<NodeFault> faults = new ArrayList<NodeFault>(0);

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.dorlera.exam.compiler.treevalidation.ValidationVisitor#enter(vue.exam
	 *      .core.content.AttributeKey)
	 */
	@Override
	public boolean enter(final AttributeKey attributeKey) {

		return true;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.dorlera.exam.compiler.treevalidation.ValidationVisitor#enter(vue.exam
	 *      .core.content.ContentNode)
	 */
	@Override
	public boolean enter(final ContentNode node) {

		Validator.notNull("node", node);

		// Returning false for every other type keeps the dispatcher from visiting that node's
		// attributes and children, so nested nodes are reached only through sections and
		// assessments.
		return NODE_TYPES.contains(node.getType());
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.dorlera.exam.compiler.treevalidation.ValidationVisitor#getNodeFaults()
	 */
	@Override
	public NodeFault[] getNodeFaults() {

		return (faults.isEmpty()) ? NodeValidator.EMPTY_FAULT_LIST : faults.toArray(new NodeFault[faults.size()]);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.dorlera.exam.compiler.treevalidation.ValidationVisitor#leave(vue.exam
	 *      .core.content.AttributeKey)
	 */
	@Override
	public boolean leave(final AttributeKey attributeKey) {

		return true;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see vue.exam.core.dispatch.Visitor#leave(java.lang.Object)
	 */
	@Override
	public boolean leave(final ContentNode node) {

		Validator.notNull("node", node);

		// The navigation mode is read as a string and converted with NavigationMode.fromString
		// before it is compared with NON_LINEAR.
		final boolean inNonLinearNavigationMode = NavigationMode.NON_LINEAR.equals(NavigationMode.fromString((String) (node.getAttribute(AttributeKey.MODE_OF_NAVIGATION))));

		if (inNonLinearNavigationMode && NODE_TYPES.contains(node.getType())) {
			// The precondition map is keyed by child content key and is read with
			// getLocalAttribute; when it is absent, no child is checked.
			@SuppressWarnings({ "unchecked" })
			final Map<String, ContentNode> preconditions = (Map<String, ContentNode>) node.getLocalAttribute(AttributeKey.CHILD_PRECONDITIONS);

			if (preconditions != null) {
				for (ContentNode child : node.getChildren()) {
					// Only direct children are tested, and each child found in the map adds one
					// fault naming its type label and name.
					if (preconditions.containsKey(child.getContentKey())) {
						this.faults.add(new NodeFault(true, "Decendants with preconditions [" + child.getType().getLabel() + " : " + child.getName() + "] are not allowed within the scope of non-linear navigation."));
					}
				}
			}
		}

		return true;
	}
}
