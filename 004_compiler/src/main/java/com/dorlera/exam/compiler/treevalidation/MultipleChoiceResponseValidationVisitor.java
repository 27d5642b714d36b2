/*
 * Reports a fault when a multiple choice item has show_choice_button false while
 * response_material_selectable is false at the assessment, section or item level around it. Three
 * flags hold the current value for each level. enter(ContentNode) sets a flag when that level's
 * node declares the attribute, and leave(ContentNode) resets it to true. The check runs when
 * leaving a MULTIPLE_CHOICE_ITEM, which must be visited inside its item so the flags reflect its
 * ancestors.
 */
package com.dorlera.exam.compiler.treevalidation;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;

public class MultipleChoiceResponseValidationVisitor implements ValidationVisitor {

	/**
	 * Each flag defaults to true, meaning selectable unless a node at that level says otherwise.
	 */
	private boolean responseMaterialSelectableAtAssessmentLevel = true;

	private boolean responseMaterialSelectableAtSectionLevel = true;

	private boolean responseMaterialSelectableAtItemLevel = true;

	private List<NodeFault> nodeFaults = new ArrayList<NodeFault>();

	public boolean enter(AttributeKey attributeKey) {
		AttributeKey[] enterKeys = { AttributeKey.RESPONSE_MATERIAL_SELECTABLE,
				AttributeKey.ITEMS, AttributeKey.SHOW_CHOICE_BUTTON };

		boolean ret = false;

		for (AttributeKey enterKey : enterKeys) {
			if (enterKey.equals(attributeKey)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	public boolean leave(AttributeKey attributeKey) {
		return true;
	}

	public NodeFault[] getNodeFaults() {
		return nodeFaults.toArray(new NodeFault[nodeFaults.size()]);
	}

	public boolean enter(ContentNode node) {
		boolean ret = false;

		NodeType type = node.getType();
		// An absent attribute leaves the flag unchanged, so the default or a value set earlier
		// still applies.
		if (type.equals(NodeType.ASSESSMENT)) {
			Boolean responseMaterialSelectableAttribute = (Boolean) node
					.getAttribute(AttributeKey.RESPONSE_MATERIAL_SELECTABLE);

			if (responseMaterialSelectableAttribute != null) {
				responseMaterialSelectableAtAssessmentLevel = responseMaterialSelectableAttribute;
			}
		} else if (type.equals(NodeType.SECTION)) {
			Boolean responseMaterialSelectableAttribute = (Boolean) node
					.getAttribute(AttributeKey.RESPONSE_MATERIAL_SELECTABLE);

			if (responseMaterialSelectableAttribute != null) {
				responseMaterialSelectableAtSectionLevel = responseMaterialSelectableAttribute;
			}
		} else if (type.equals(NodeType.ITEM)) {
			Boolean responseMaterialSelectableAttribute = (Boolean) node
					.getAttribute(AttributeKey.RESPONSE_MATERIAL_SELECTABLE);

			if (responseMaterialSelectableAttribute != null) {
				responseMaterialSelectableAtItemLevel = responseMaterialSelectableAttribute;
			}
		}

		// Only these node types have their children visited, so a multiple choice item is reached
		// only through an assessment, section or item.
		NodeType[] enterTypes = { NodeType.ASSESSMENT, NodeType.SECTION,
				NodeType.ITEM, NodeType.MULTIPLE_CHOICE_ITEM };

		for (NodeType enterType : enterTypes) {
			if (node.getType().equals(enterType)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	public boolean leave(ContentNode node) {
		NodeType type = node.getType();

		if (type.equals(NodeType.MULTIPLE_CHOICE_ITEM)) {
			Boolean showChoiceButtonAttribute = (Boolean) node
					.getAttribute(AttributeKey.SHOW_CHOICE_BUTTON);

			// The fault needs both conditions, e.g. assessment false, section unset, item true
			// gives false for the combined flag, and with show_choice_button false one fault is
			// added.
			if (!showChoiceButtonAttribute) {
				if (!(responseMaterialSelectableAtAssessmentLevel && responseMaterialSelectableAtSectionLevel && responseMaterialSelectableAtItemLevel)) {
					String description = "The QTI attributes response_material_selectable and show_choice_button "
							+ "cannot both be false.";

					NodeFault nodeFault = new NodeFault(true, true, description);

					nodeFaults.add(nodeFault);
				}
			}
		}

		// Resetting on leave stops a level's value from carrying over to the next sibling node
		// that does not declare the attribute.
		if (type.equals(NodeType.ASSESSMENT)) {
			responseMaterialSelectableAtAssessmentLevel = true;
		} else if (type.equals(NodeType.SECTION)) {
			responseMaterialSelectableAtSectionLevel = true;
		} else if (type.equals(NodeType.ITEM)) {
			responseMaterialSelectableAtItemLevel = true;
		}

		return true;
	}

}
