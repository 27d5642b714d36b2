package com.dorlera.exam.compiler.treevalidation;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;

/**
 * Collects all the items and keeps track of them until the NDA Items are
 * validated. At this point, any mismatches will be flagged.
 * 
 * 
 */
public class NDAItemsValidationVisitor implements ValidationVisitor {

	/**
	 * Holds only items with a response condition titled "Correct". Other items cannot satisfy an
	 * NDA reference.
	 */
	private final Collection<String> itemNames = new HashSet<String>();
	private final Collection<String> ndaItems = new HashSet<String>();

	/**
	 * Constructor.
	 */
	public NDAItemsValidationVisitor() {
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Currently, we have no use for being notified on AttributeKeys.
	 * </p>
	 * 
	 * @see com.dorlera.exam.compiler.treevalidation.ValidationVisitor#enter(vue.exam.core.content.AttributeKey)
	 */
	public boolean enter(AttributeKey attributeKey) {
		Validator.notNull("attributeKey", attributeKey);

		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * We are concerned with Item and NDA Grade Evaluations.
	 * </p>
	 * 
	 * @see com.dorlera.exam.compiler.treevalidation.ValidationVisitor#enter(vue.exam.core.content.ContentNode)
	 */
	public boolean enter(ContentNode node) {
		Validator.notNull("node", node);

		NodeType nodeType = node.getContentType();

		return NodeType.NDA_GRADE_EVALUATION.equals(nodeType)
				|| NodeType.ITEM.equals(nodeType);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Use this to reconcile the list of NDA items stored up with the list of
	 * known Items found.
	 * </p>
	 * 
	 * @see com.dorlera.exam.compiler.treevalidation.ValidationVisitor#getNodeFaults()
	 */
	public NodeFault[] getNodeFaults() {
		// Reconciled only after the full visit, since an NDA evaluation may come before the items
		// it names.
		List<NodeFault> faults = new ArrayList<NodeFault>();

		for (String ndaItem : ndaItems) {
			if (!itemNames.contains(ndaItem)) {
				faults.add(new NodeFault(true,
						"Unable to find NDA item '" + ndaItem
								+ "' within the project."));
			}
		}

		return faults.toArray(new NodeFault[faults.size()]);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Currently, we have no use for being notified on AttributeKeys.
	 * </p>
	 * 
	 * @see com.dorlera.exam.compiler.treevalidation.ValidationVisitor#leave(vue.exam.core.content.AttributeKey)
	 */
	public boolean leave(AttributeKey attributeKey) {
		Validator.notNull("attributeKey", attributeKey);

		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Handle Item and NDA Grade Evaluation ContentNodes.
	 * </p>
	 * 
	 * @see com.dorlera.exam.compiler.treevalidation.ValidationVisitor#leave(vue.exam.core.content.ContentNode)
	 */
	public boolean leave(ContentNode node) {
		Validator.notNull("node", node);

		NodeType nodeType = node.getContentType();

		if (NodeType.ITEM.equals(nodeType)) {
			processItemNode(node);
		} else if (NodeType.NDA_GRADE_EVALUATION.equals(nodeType)) {
			@SuppressWarnings("unchecked")
			List<String> items = (List<String>) node
					.getAttribute(AttributeKey.NDA_ITEMS);

			// Repeated NDA items across evaluations collapse into one entry, so each missing name
			// is reported once.
			ndaItems.addAll(items);
		}

		return true;
	}

	private void processItemNode(ContentNode itemNode) {
		Validator.notNull("itemNode", itemNode);

		// Get the response rule set for the item
		ContentNode responseRuleSet = (ContentNode) itemNode
				.getAttribute(AttributeKey.RESPONSE_RULE_SET);

		if (responseRuleSet != null) {
			// Get the response conditions
			ContentNode[] responseConditions = (ContentNode[]) responseRuleSet
					.getAttribute(AttributeKey.RESPONSE_CONDITIONS);

			// Check each response condition
			for (ContentNode responseCondition : responseConditions) {
				String title = (String) responseCondition.getAttribute(AttributeKey.TITLE);

				// Exact, case-sensitive title match; a null title never matches.
				if ("Correct".equals(title)) {
					itemNames.add(itemNode.getContentName());
				}
			}
		}
	}
}
