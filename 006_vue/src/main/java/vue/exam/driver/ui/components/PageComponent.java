/*
 * Builds and runs the page block of one content node. initialize gets one content component from
 * the registry for each node in the PAGE_COMPONENTS attribute, or for each child when that
 * attribute is absent, then configures the layout engine with this node and lays the components
 * out into a LayoutBlock. start then tells the engine the layout is complete. dispose recycles the
 * components to the registry and drops the block. getComponent and every apply or revert call
 * forward to the block, so they need initialize to have run first.
 */
package vue.exam.driver.ui.components;

import javax.swing.JComponent;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.BuildFlags;
import vue.exam.driver.ui.layout.BlockLayoutEngine;
import vue.exam.driver.ui.layout.LayoutBlock;

/**
 * The {@link PageBlock} of a content node: one content component for each of
 * the node's page components, obtained from the registry and laid out by the
 * block layout engine; instructions are passed to the laid-out block.
 */
public class PageComponent implements PageBlock {

	private static final ContentComponent[] NO_COMPONENTS = new ContentComponent[0];

	private final ContentNode node;
	private final ComponentRegistry registry;
	private final BlockLayoutEngine layoutEngine;
	private ContentComponent[] components = NO_COMPONENTS;
	private LayoutBlock block;

	public PageComponent(ContentNode node, ComponentRegistry registry, BlockLayoutEngine layoutEngine) {
		this.node = node;
		this.registry = registry;
		this.layoutEngine = layoutEngine;
	}

	public void initialize() {
		// A second call before dispose keeps the current components and block, so the registry is
		// not asked for new ones.
		if (block != null) {
			return;
		}
		ContentNode[] nodes = node.getAttribute(AttributeKey.PAGE_COMPONENTS);
		// The children are used in their list order.
		if (nodes == null) {
			nodes = node.getChildren().toArray(new ContentNode[0]);
		}
		components = new ContentComponent[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			components[i] = registry.obtain(nodes[i]);
		}
		layoutEngine.configure(node);
		block = layoutEngine.layout(components, false);
	}

	public void start() {
		layoutEngine.layoutComplete();
	}

	public void dispose() {
		for (ContentComponent component : components) {
			registry.recycle(component);
		}
		// The shared empty array means a second dispose recycles nothing, and isFullyViewed and
		// getContentComponents see no components.
		components = NO_COMPONENTS;
		// A null block makes isReady false and lets the next initialize rebuild everything.
		block = null;
	}

	public boolean isReady() {
		return block != null;
	}

	/**
	 * This is true when there are no components, for example before initialize or after dispose.
	 */
	public boolean isFullyViewed() {
		for (ContentComponent component : components) {
			if (!component.isCompletelyViewed()) {
				return false;
			}
		}
		return true;
	}

	public ContentNode getContentNode() {
		return node;
	}

	public ContentComponent[] getContentComponents() {
		// The copy keeps callers from replacing entries of the internal array.
		return components.clone();
	}

	public JComponent getComponent() {
		return block.getComponent();
	}

	public String getIdentifier() {
		return node.getName();
	}

	public String getName() {
		// Before layout, or after dispose, the node name stands in for the block name.
		return block != null ? block.getBlockName() : node.getName();
	}

	public String getTitle() {
		return node.getAttribute(AttributeKey.TITLE);
	}

	public void apply(BuildFlags buildFlags) {
		block.apply(buildFlags);
	}

	public void revert(BuildFlags buildFlags) {
		block.revert(buildFlags);
	}

	public void apply(HighlightDecoration decoration) {
		block.apply(decoration);
	}

	public void apply(BorderSetting border) {
		block.apply(border);
	}

	public void apply(FontSpec font) {
		block.apply(font);
	}

	public void apply(ColorSchemeHolder colorScheme) {
		block.apply(colorScheme);
	}

	public void apply(MediaHolder media) {
		block.apply(media);
	}

	public void apply(AntiAliasEvent antiAlias) {
		block.apply(antiAlias);
	}

	public void apply(ZoomLevel zoom) {
		block.apply(zoom);
	}
}
