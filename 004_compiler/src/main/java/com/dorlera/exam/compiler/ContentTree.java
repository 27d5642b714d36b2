package com.dorlera.exam.compiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentDictionary;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;

/**
 * Consistency checking data structure used by the Athena compiler to construct and validate the content hierarchy.
 */
public interface ContentTree {

	/**
	 * Snapshot of one content node for structure checks. Only container nodes that are not
	 * references get a children map. For Items and references it stays null, so getChildren
	 * returns null and hasChildren returns false.
	 */
	final class TreeNode {

		private Map<String, TreeNode> children;
		private final boolean isReference;
		private Integer selectionNumber;
		private final String type;

		/**
		 * Creates a tree node for the given content node.
		 *
		 * @param contentNode converts the passed contentNode to type TreeNode
		 * @param isReference true if the node is a reference to another node
		 */
		public TreeNode(ContentNode contentNode, boolean isReference) {
			type = contentNode.getContentType().toString();
			this.isReference = isReference;
			// The selection number comes from the node's SELECTION attribute and stays null when
			// there is none.
			if (!isReference && !contentNode.getContentType().equals(NodeType.ITEM)) {
				ContentNode selection = (ContentNode) contentNode
						.getLocalAttribute(AttributeKey.SELECTION);
				if (selection != null) {
					selectionNumber = (Integer) selection
							.getLocalAttribute(AttributeKey.SELECTION_NUMBER);
				} else
					selectionNumber = null;
				children = new HashMap<String, TreeNode>();
			}
		}

		/**
		 * Returns the children of this TreeNode by name in a list. If there are no children, null
		 * is returned.
		 *
		 * @return A list of strings which are the names of the children of this TreeNode
		 */
		public List<String> getChildNodeNames() {
			// A fresh copy, so changing the list does not change the node.
			return children == null ? null : new ArrayList<String>(children.keySet());
		}

		/**
		 * @return The children of this TreeNode or null if this TreeNode has no children
		 */
		public Map<String, TreeNode> getChildren() {
			// Read-only view. setChildren replaces the map, so a view taken earlier keeps showing
			// the old children.
			return children == null ? children : Collections.unmodifiableMap(children);
		}

		public boolean hasChildren() {
			return children != null && !children.isEmpty();
		}

		/**
		 * @return The selection number of this TreeNode, or null if it has no selection
		 */
		public Integer getSelectionNumber() {
			return selectionNumber;
		}

		/**
		 * @return The NodeType equivalent of this.type
		 */
		public NodeType getType() {
			// Parsed from the stored type string on every call.
			return NodeType.selectorFromString(type);
		}
		
		public String getTypeString() {
			return type;
		}

		public boolean isReference() {
			return isReference;
		}

		/**
		 * Sets the children of this TreeNode
		 *
		 * @param children the new map of children for this node
		 */
		public void setChildren(Map<String, TreeNode> children) {
			if (children == null)
				throw new IllegalArgumentException("Null: children");
			// Copied, so later edits to the caller's map do not reach the node. This also gives a
			// children map to an Item or reference node.
			this.children = new HashMap<String, TreeNode>(children);
		}
	}

	/**
	 * Adds the specified child node as a child of the parent node, adding the parent as a root if
	 * it is not yet in the tree.
	 *
	 * @param parent the parent node, with dictionary representation
	 * @param child - the child to add
	 * @param dictionary a ContentDictionary (non-null)
	 * @return the faults found while adding the node
	 */
	NodeFault[] addChild(ContentNode parent, ContentNode child, ContentDictionary dictionary);

	/**
	 * Adds the specified node as a root in the content tree; if a root node with that name already
	 * exists, that node is returned instead. Note that this does not prevent a node from being
	 * simultaneously the root of the content tree as well as the child of another node.
	 *
	 * @param node the node to add
	 * @return the root TreeNode for the node
	 */
	TreeNode addRoot(ContentNode node);

	/**
	 * The name is removed from the roots on the next prune().
	 */
	void addToPrune(String nodeName);

	/**
	 * Walk the tree looking for branches that have no path to an Item
	 */
	void checkForDeadBranches();

	/**
	 * Searches the content tree for a node with the given name; the subtree will be searched down
	 * to references but not into references. If the referenced node is not directly part of the
	 * assessment then it will also not be examined.
	 *
	 * @param name the name of the node to find
	 * @return the TreeNode with the given name (with a boolean indicating whether it was a
	 *         reference or the node itself). null if no such node exists in the content tree.
	 */
	TreeNode findNode(String name);

	/**
	 * Same as {@link #findNode(String)} but searches a specific tree
	 *
	 * @param nodeName the name of the node to find
	 * @param tree the tree to search
	 * @return the TreeNode with the given name. null if no such node exists in the given tree
	 */
	TreeNode findNode(String nodeName, Map<String, TreeNode> tree);

	/**
	 * Searches the content tree for a node with the given name; the subtree will be searched down
	 * to and including references. If the reference points to a node that's not directly part of
	 * the assessment then that subtree will not be searched.
	 *
	 * @param nodeName the name of the node to find
	 * @return the TreeNode with the given name (with a boolean indicating whether it was a
	 *         reference node or the the node itself). null if no such node exists in the content
	 *         tree.
	 */
	TreeNode findNodeOrNodeRef(String nodeName);

	/**
	 * Same as {@link #findNodeOrNodeRef(String)} but searches a specific tree
	 *
	 * @param nodeName the name of the node to find
	 * @param tree the tree to search
	 * @return the TreeNode with the given name ({@link TreeNode#isReference()} indicates
	 *         whether it was a reference node or the node itself). null if no such node exists in
	 *         the given tree
	 */
	TreeNode findNodeOrNodeRef(String nodeName, Map<String, TreeNode> tree);

	/**
	 * Finds the root names of all trees in the content tree. Note that this does not preclude a node
	 * from being also (or only) the child of another node(s).
	 *
	 * @return an array of root names in the tree
	 */
	String[] getRootNodeNames();

	/**
	 * Gets the type of the node with the given name. Follows references but not into them.
	 *
	 * @param name the name of a node in the content tree
	 * @return the type of the node, or null if it is not found
	 */
	NodeType getType(String name);

	/**
	 * Remove nodes that are orphaned as a result of replacing a by-reference node with a by-value
	 * node
	 */
	void prune();
}
