package com.dorlera.exam.compiler.treevalidation;

import com.dorlera.util.Validator;

import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.ContentNode;

/**
 * Utility iterator for walking all paths of a given tree. If there are
 * <code>n</code> leaf nodes in a given tree we can consider there to be
 * <code>n</code> paths in that tree. This class is responsible for walking that
 * tree.
 * 
 * @param <T>
 *            Entity type
 * @see com.dorlera.exam.compiler.treevalidation.TreeLeafPathIterator.NodePath
 */
public class TreeLeafPathIterator<T> implements Iterator<List<? extends T>> {

	/**
	 * Represents the root to node path for a given node in this tree. The
	 * first element of the path is always <code>null</code> (the root).
	 */
	private class NodePath extends AbstractList<T> {

		/**
		 * One entry per level below the root. Each entry holds a sibling list and the index chosen
		 * in it.
		 */
		final List<Map.Entry<List<T>, Integer>> listToIndexStack;

		/**
		 * Constructor.
		 * 
		 * @param listToIndex
		 *            {@link List} of {@link Map.Entry}
		 */
		public NodePath(final List<Map.Entry<List<T>, Integer>> listToIndex) {

			super();

			Validator.notNull("listToIndex", listToIndex);

			// Copied so that extending a child path or advancing the iterator leaves this path
			// unchanged.
			this.listToIndexStack = new ArrayList<Map.Entry<List<T>, Integer>>(
					listToIndex);
		}

		@Override
		public T get(final int idx) {

			// Index 0 is the null root, so element i comes from entry i-1. E.g. entries
			// [(roots,1),(kids,0)] give [null, roots[1], kids[0]], size 3.
			if (idx == 0)
				return null;
			final Map.Entry<List<T>, Integer> entry = listToIndexStack.get(idx - 1);
			return entry.getKey().get(entry.getValue());
		}

		@Override
		public int size() {

			return listToIndexStack.size() + 1;
		}

		/**
		 * @return {@link List} containing the child node(s) of this path ({@link TreeLeafPathIterator.NodePath})
		 */
		public List<NodePath> getChildren() {

			return new AbstractList<NodePath>() {

				// The last element is the lookup key. For a path holding only the root that key is
				// null, which gives the top-level list.
				private final List<T> mChildNodes = parentToChildren.get(NodePath.this.get(NodePath.this.size() - 1));

				@Override
				public NodePath get(final int idx) {

					final NodePath result = new NodePath(
							NodePath.this.listToIndexStack);

					result.listToIndexStack.add(new AbstractMap.SimpleImmutableEntry<List<T>, Integer>(
							this.mChildNodes, idx));
					return result;
				}

				@Override
				public int size() {

					// A node with no list in the map, or an empty one, has no children and counts
					// as a leaf.
					return (this.mChildNodes == null) ? 0 : this.mChildNodes.size();
				}
			};
		}
	}

	/**
	 * Returns a copy of the given entry with its index incremented by one.
	 * 
	 * @param entry
	 *            {@link Map.Entry} to copy
	 */
	private static <T> Map.Entry<T, Integer> incrementValue(
			final Map.Entry<? extends T, Integer> entry) {

		return new AbstractMap.SimpleImmutableEntry<T, Integer>(entry.getKey(), entry.getValue() + 1);
	}

	/**
	 * Describes a given tree. A key of <code>null</code> provides the first
	 * entry for the key map.
	 */
	private final Map<ContentNode, List<T>> parentToChildren;

	/**
	 * Stack of list depth for navigating the tree.
	 */
	private List<Map.Entry<List<T>, Integer>> listToIdxStack = new ArrayList<Map.Entry<List<T>, Integer>>();

	/**
	 * Constructor.
	 * 
	 * @param parentToChildren
	 *            {@link Map}
	 */
	public TreeLeafPathIterator(final Map<ContentNode, List<T>> parentToChildren) {

		super();
		Validator.notNull("parentToChildren", parentToChildren);

		this.parentToChildren = parentToChildren;

		// Index -1 lets the first advance land on element 0. The map must hold a list under the
		// null key.
		this.listToIdxStack.add(new AbstractMap.SimpleImmutableEntry<List<T>, Integer>(
				this.parentToChildren.get(null), -1));

		this.advance();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.util.Iterator#hasNext()
	 */
	@Override
	public boolean hasNext() {

		// Empty only after every leaf path has been returned, or when the top-level list is empty.
		return !this.listToIdxStack.isEmpty();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.util.Iterator#next()
	 */
	@Override
	public List<? extends T> next() {

		final NodePath result = new NodePath(this.listToIdxStack);

		// The returned path keeps its own copy of the stack, so advancing does not change it.
		this.advance();

		return result;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.util.Iterator#remove()
	 */
	@Override
	public void remove() {

		throw new UnsupportedOperationException();
	}

	/**
	 * Moves to the next sibling at the deepest possible level, then descends
	 * through first children down to a leaf.
	 */
	private void advance() {

		// Bumps the deepest index. A level that runs past its list is removed and its parent is
		// bumped. E.g. roots [A, B] with A's children [C, D]: after A-D the inner level ends and B
		// follows.
		for (int i = this.listToIdxStack.size() - 1; i >= 0; --i) {
			this.listToIdxStack.set(i, incrementValue(this.listToIdxStack.get(i)));

			final Map.Entry<List<T>, Integer> entry = this.listToIdxStack.get(i);

			if (entry.getValue() < entry.getKey().size())
				break;

			this.listToIdxStack.remove(i);
		}

		if (!this.listToIdxStack.isEmpty()) {
			NodePath path = new NodePath(this.listToIdxStack);

			// Descends through first children to a leaf. For the example above this yields
			// [null,A,C], [null,A,D], [null,B].
			while (!path.getChildren().isEmpty()) {
				path = path.getChildren().get(0);
			}

			this.listToIdxStack = path.listToIndexStack;
		}
	}
}
