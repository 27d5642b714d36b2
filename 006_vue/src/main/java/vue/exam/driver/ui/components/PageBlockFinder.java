/*
 * Visitor that walks a content tree and keeps the first BLOCK node whose page-component index list
 * holds the wanted index. Once a block is found, enter and leave both return false. The static
 * accessor reads the result, which stays null if no block matched.
 */
package vue.exam.driver.ui.components;

import java.util.Arrays;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.dispatch.Visitor;

/**
 * Helper class to find the first block node whose page component indexes
 * contain the given index.
 */
final class PageBlockFinder implements Visitor<ContentNode> {
	private final int pageIndex;
	private ContentNode foundBlock;

	PageBlockFinder(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	static ContentNode getFoundBlock(PageBlockFinder finder) {
		return finder.foundBlock;
	}

	@Override
	public boolean enter(ContentNode visitedNode) {
		if (foundBlock != null)
			return false;

		// Matches on getContentType(), while PageComponentCollector checks pages with getType().
		if (NodeType.BLOCK.equals(visitedNode.getContentType())) {
			Integer[] indexes = (Integer[])visitedNode.getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);
			// Example: indexes {2, 5} with pageIndex 5; indexOf boxes 5 and finds it at position
			// 1, so the block is kept. A missing attribute skips the node.
			if (indexes != null && Arrays.asList(indexes).indexOf(pageIndex) >= 0)
				foundBlock = visitedNode;
		}

		return true;
	}

	@Override
	public boolean leave(ContentNode visitedNode) {
		return foundBlock == null;
	}
}
