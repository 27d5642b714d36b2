package vue.exam.driver.ui.components;

import vue.exam.core.content.ContentNode;

/**
 * Registry that manages content components, handing them out and taking
 * them back for reuse.
 */
public interface ComponentRegistry {
	/**
	 * Obtains a content component based on the type of the supplied content
	 * node, configured from that node.
	 */
	ContentComponent obtain(ContentNode node);

	/**
	 * Releases all pooled components; the registry cannot be used afterwards.
	 */
	void shutdown();

	void recycle(ContentComponent component);
}
