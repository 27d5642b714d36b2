/*
 * Checks, as each branch node is left, that its selection number can be met by its children.
 * Children are counted with a minimum bias, sorted, and the preselected ones summed; a fault is
 * recorded when the selection number exceeds that sum. getNodeFaults returns the faults gathered
 * over the traversal.
 */
package com.dorlera.exam.compiler.treevalidation;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeValidator;
import vue.exam.driver.control.providers.maxselectioncount.NodeCount;
import vue.exam.driver.control.providers.maxselectioncount.NodeUtils;

public class PayloadValidationVisitor implements ValidationVisitor {

	private final List<NodeFault> faults = new ArrayList<NodeFault>(0);

	private final Map<String, NodeCount> nameToCount = new HashMap<>();

	@Override
	public boolean enter(final AttributeKey attributeKey) {

		return true;
	}

	@Override
	public boolean enter(final ContentNode node) {

		Validator.notNull("node", node);

		return true;
	}

	@Override
	public NodeFault[] getNodeFaults() {

		return (faults.isEmpty()) ? NodeValidator.EMPTY_FAULT_LIST : faults.toArray(new NodeFault[faults.size()]);
	}

	@Override
	public boolean leave(final AttributeKey attributeKey) {

		return true;
	}

	@Override
	public boolean leave(final ContentNode node) {

		Validator.notNull("node", node);

		if (!NodeUtils.isBranch(node)) {
			return true;
		}

		final int selectionNumber = NodeUtils.getSelectionNumber(node);

		// Nodes whose selection number is negative are not checked.
		if (selectionNumber < 0) {
			return true;
		}

		final List<NodeCount> childCounts = new ArrayList<>();

		for (final ContentNode child : node.getChildren()) {
			childCounts.add(new NodeCount(child, NodeCount.Bias.MIN_COUNT));
		}

		Collections.sort(childCounts);

		final int preSelectionNumber = NodeUtils.getPreSelectionNumber(node);
		// A negative preselection number keeps every child. Otherwise the first that many sorted
		// counts are kept, capped at the child count so subList stays in range.
		final List<NodeCount> preSelected = (preSelectionNumber < 0) ? childCounts : childCounts.subList(0,
				Math.min(preSelectionNumber, childCounts.size()));

		int count = 0;

		for (final NodeCount childCount : preSelected) {
			count += childCount.getCount();
		}

		// Example: preselection 2 with sorted counts starting 1, 3 gives a sum of 4, so a
		// selection number of 5 adds a fault.
		if (selectionNumber > count) {
			faults.add(new NodeFault(true, String.format(
					"Section [%s] declares [%s] of [%s], but can deliver a maximum of [%s] children.", node.getName(),
					AttributeKey.SELECTION_NUMBER.getLabel(), selectionNumber, count)));
		}

		return true;
	}
}
