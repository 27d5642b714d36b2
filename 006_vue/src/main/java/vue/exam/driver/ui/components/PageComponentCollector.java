/*
 * Visitor that records the PAGE_COMPONENTS array of the PAGE node it enters. enter returns false
 * at a page and true elsewhere, and leave returns false when leaving a page. The static accessor
 * returns the array.
 */
package vue.exam.driver.ui.components;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.dispatch.Visitor;

/**
 * Helper class to collect the page components from a page.
 */
final class PageComponentCollector implements Visitor<ContentNode> {
	/**
	 * Null until a PAGE node is entered, so the accessor yields null if no page was seen.
	 */
	private ContentNode[] pageComponents;

	PageComponentCollector() {}

	static ContentNode[] getPageComponents(PageComponentCollector collector) {
		return collector.pageComponents;
	}

	@Override
	public boolean enter(ContentNode visitedNode) {
		if (NodeType.PAGE.equals(visitedNode.getType())) {
			pageComponents = (ContentNode[])visitedNode.getAttribute(AttributeKey.PAGE_COMPONENTS);
			return false;
		}
		return true;
	}

	@Override
	public boolean leave(ContentNode visitedNode) {
		return !NodeType.PAGE.equals(visitedNode.getType());
	}
}
