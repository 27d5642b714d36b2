package com.dorlera.exam.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.ContentDictionary;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;

/**
 * Implements a ContentTree
 */
public final class ContentTreeImpl implements ContentTree {

	// reference to the compiler
	private Backend backend = null;

	// hashmap connecting node names to their associated TreeNode descriptions
	private final Map<String, TreeNode> contentTree = new HashMap<String, TreeNode>();

	// Names of root entries that became children of another node; they are removed from the
	// roots when prune() is called.
	private Collection<String> pruneList = new ArrayList<String>();

	/**
	 * Creates an instance of the ContentTreeImpl class
	 *
	 * @param compilerBackend A Compiler reference
	 */
	public ContentTreeImpl(Backend compilerBackend) {
		backend = compilerBackend;
	}

	/** {@inheritDoc} */
	@Override
	public NodeFault[] addChild(ContentNode parent, ContentNode child, ContentDictionary dictionary) {
		if (parent == null)
			throw new IllegalArgumentException("Null: parent");
		if (child == null)
			throw new IllegalArgumentException("Null: child");
		if (dictionary == null)
			throw new IllegalArgumentException("Null: dictionary");

		List<NodeFault> faultList = new ArrayList<NodeFault>();

		boolean isRefNode = false;

		// During postcompile, a by-reference child that is not an Item is recorded as a reference node.
		if (child.getType().equals(NodeType.REFERENCE) && backend.inPostcompile()
				&& !child.getContentType().equals(NodeType.ITEM))
			isRefNode = true;

		// Grab the parent's TreeNode
		TreeNode parentTreeNode;
		// Assessment and Object Bank parents are looked up only among the roots. Any other parent
		// is searched through the whole tree, and reference entries are skipped.
		if (parent.getType().equals(NodeType.ASSESSMENT)
				|| parent.getType().equals(NodeType.OBJECT_BANK))
			parentTreeNode = contentTree.get(parent.getName());
		else
			parentTreeNode = findNode(parent.getName());

		// If the parent node isn't in the tree, then it's a root. Make it so.
		if (parentTreeNode == null)
			parentTreeNode = addRoot(parent);

		// Copy the parent's children in order to enforce the one-reference-per-node rule
		Map<String, TreeNode> children = new HashMap<String, TreeNode>(parentTreeNode
				.getChildren());

		// A duplicate adds a fault and leaves the children unchanged. Validation below still runs.
		if (children.containsKey(child.getContentName())) {
			// There can only be one reference to a node, by-value or by-ref. If this node is already in the list
			// of children, complain.
			faultList.add(new NodeFault(true, parent.getName() + " contains more than one reference to " + child
					.getContentName()));
		} else if (contentTree.containsKey(child.getContentName())) {

			// The new child is already a root: attach that node and mark the root entry for pruning.
			TreeNode childTreeNode = contentTree.get(child.getContentName());
			// The existing root TreeNode is shared, not copied, so its subtree appears both as a
			// root and as a child until prune() drops the root entry.
			children.put(child.getContentName(), childTreeNode);
			parentTreeNode.setChildren(children);

			pruneList.add(child.getContentName());

		} else {

			// The child isn't in the tree. Add it.
			children.put(child.getContentName(), new TreeNode(child, isRefNode));
			parentTreeNode.setChildren(children);
		}

		// Now validate the child's location in the tree wrt the type of the parent
		validateChildTreeNode(parent.getName(), parentTreeNode, child.getContentName(), child
				.getContentType(), faultList);

		// Returns an empty array when no faults were found.
		return faultList.toArray(NodeType.EMPTY_FAULT_LIST);
	}

	/** {@inheritDoc} */
	@Override
	public TreeNode addRoot(ContentNode node) {
		if (node == null || node.getName() == null)
			throw new IllegalArgumentException("Null or unnamed:  node");

		// Idempotent by name. A second call returns the first TreeNode and ignores the new node's
		// attributes.
		if (contentTree.containsKey(node.getName()))
			return contentTree.get(node.getName());

		TreeNode treeNode = new TreeNode(node, false);
		contentTree.put(node.getName(), treeNode);
		return treeNode;
	}

	@Override
	public void addToPrune(String nodeName) {
		pruneList.add(nodeName);
	}

	/** {@inheritDoc} */
	@Override
	public void checkForDeadBranches() {
		for (Map.Entry<String, TreeNode> entry : contentTree.entrySet())
			checkForDeadBranches(entry.getValue());
	}

	/**
	 * Walks the tree starting at rootNode, descending into all non-Item branches
	 *
	 * @param rootNode The tree node to start from
	 */
	private static void checkForDeadBranches(TreeNode rootNode) {

		// Validate the arg, 1
		if (rootNode == null || rootNode.getType().equals(NodeType.ITEM)
				|| rootNode.getType().equals(NodeType.REPORTING_GROUP) || rootNode.isReference())
			return;

		// Grab the child entries
		Map<String, TreeNode> children = rootNode.getChildren();

		// Validate the arg, 2
		if (children == null || children.isEmpty()) {
			return;
		}

		// Now descend into all branches
		for (Map.Entry<String, TreeNode> entry : children.entrySet())
			checkForDeadBranches(entry.getValue());
	}

	/** {@inheritDoc} */
	@Override
	public TreeNode findNode(String nodeName) {
		// findRealNode=true skips reference matches found below the top level. startedAtRoot=true
		// means references are not followed.
		return lookupNode(nodeName, contentTree, true, true);
	}

	/** {@inheritDoc} */
	@Override
	public TreeNode findNode(String nodeName, Map<String, TreeNode> tree) {
		return lookupNode(nodeName, tree, true, false);
	}

	/** {@inheritDoc} */
	@Override
	public TreeNode findNodeOrNodeRef(String nodeName) {
		return lookupNode(nodeName, contentTree, false, true);
	}

	/** {@inheritDoc} */
	@Override
	public TreeNode findNodeOrNodeRef(String nodeName, Map<String, TreeNode> tree) {
		return lookupNode(nodeName, tree, false, false);
	}

	/** {@inheritDoc} */
	@Override
	public String[] getRootNodeNames() {
		return contentTree.keySet().toArray(new String[0]);
	}

	/** {@inheritDoc} */
	@Override
	public NodeType getType(String nodeName) {
		TreeNode node = findNodeOrNodeRef(nodeName);
		return node == null ? null : node.getType();
	}

	/**
	 * Searches the content tree for a node with the given name; follows references, but does not
	 * traverse the subtree of a reference (if it's part of this assessment)
	 *
	 * @param nodeName the name of the node to find
	 * @param tree the root of a subtree to search
	 * @param findRealNode true if the TreeNode for the actual node with name nodeName is to be found
	 * @param startedAtRoot true if the search started at the root of the contentTree
	 * @return the TreeNode with the given name, or null if none is found
	 */
	private TreeNode lookupNode(String nodeName, Map<String, TreeNode> tree, boolean findRealNode, boolean startedAtRoot) {
		if (tree == null)
			return null;

		// First, check the roots of the tree
		if (tree.containsKey(nodeName))
			return tree.get(nodeName);

		// Examine each child, descending depth-first. Items and references have no children of their own,
		// so only container nodes are descended into.
		for (Map.Entry<String, TreeNode> entry : tree.entrySet()) {
			TreeNode childNode = entry.getValue();

			// Items have no structural content: leave 'em alone
			if (childNode.getType().equals(NodeType.ITEM))
				continue;

			// If childNode is a reference, search the referenced node's tree instead, looked up from the
			// roots of the content tree. If the referenced node is not found, skip it.
			if (childNode.isReference() && !startedAtRoot) {
				// The reference is resolved by name from the roots with startedAtRoot=true, so
				// references inside it are not followed again. This allows one hop at most, so
				// reference cycles cannot recurse forever.
				childNode = lookupNode(entry.getKey(), contentTree, true, true);
				if (childNode == null)
					continue;
			}

			// Now check the tree for the node
			TreeNode node = lookupNode(nodeName, childNode.getChildren(), findRealNode, startedAtRoot);
			// With findRealNode set, a reference match is discarded and the search moves on to the
			// next sibling.
			if (node != null && (!node.isReference() || !findRealNode))
				return node;
		}

		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void prune() {
		// Only root entries are removed; the same TreeNodes stay reachable as children. The list
		// is then reset so each name is pruned only once.
		for (String prunedName : pruneList)
			contentTree.remove(prunedName);
		pruneList = new ArrayList<String>();
	}

	/**
	 * This is just a little helper function that checks the child of the given TreeNode (if passed)
	 * to see if it contains any Object Banks or Sections (or both).
	 *
	 * @param parentName Name of the parent node.
	 * @param parent TreeNode of the parent.
	 * @param childName Name of the child node.
	 * @param childType NodeType of the child.
	 *
	 * @param faultList a list of faults
	 */
	private void validateChildTreeNode(String parentName, TreeNode parent, String childName,
			NodeType childType, Collection<NodeFault> faultList) {
		if (parent == null)
			return;

		if (childType == null)
			return;

		if (childType.equals(NodeType.OBJECT_BANK) && parent.getType().equals(NodeType.ASSESSMENT)) {

			TreeNode bankTreeNode = findNode(childName);
			// A bank found as a reference has no children map, so no Item check is done for it.
			Map<String, TreeNode> bankChildren = bankTreeNode == null ? null : bankTreeNode.getChildren();

			// Check each child for NodeType.ITEM
			if (bankChildren != null) {
				for (TreeNode treeNode : bankChildren.values()) {
					if (!treeNode.getType().equals(NodeType.ITEM))
						continue;

					StringBuilder sb = new StringBuilder();
					sb.append("Assessment ");
					sb.append(parentName);
					sb.append(" references Object Bank ");
					sb.append(childName);
					sb.append(" which has one or more Items as children; ");
					sb.append("Assessments cannot have Items as children");

					faultList.add(new NodeFault(true, sb.toString()));
					// One fault per bank, however many Items it holds.
					break;
				}
			}
		}

		Map<String, TreeNode> children = parent.getChildren();

		if (children == null)
			return;

		// Items and Sections count as one group. For example, children {S1: Section, B1: Object
		// Bank} produce one fault.
		boolean pageOrSectionFound = false;
		boolean objectBankFound = false;
		for (TreeNode treeNode : children.values()) {
			if (treeNode.getType().equals(NodeType.ITEM) ||
					treeNode.getType().equals(NodeType.SECTION)) {
				pageOrSectionFound = true;
			} else if (treeNode.getType().equals(NodeType.OBJECT_BANK)) {
				objectBankFound = true;
			} else {
				// Other child types neither set a flag nor trigger the check.
				continue;
			}

			if (pageOrSectionFound && objectBankFound) {
				StringBuilder sb = new StringBuilder();
				sb.append(parent.getType().getLabel()).append(" ");
				sb.append(parentName);
				sb.append(" has both Object Bank(s) and Sections / Items ");
				sb.append("as children; ");
				sb.append(parentName);
				sb.append("'s selection logic will only work on its Object Bank(s)");

				faultList.add(new NodeFault(true, sb.toString()));
				return;
			}
		}

	}

}
