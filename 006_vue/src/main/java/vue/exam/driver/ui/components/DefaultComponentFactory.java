package vue.exam.driver.ui.components;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.layout.BlockLayoutEngine;

/**
 * Makes a {@link PageComponent} for a content node, with the content
 * components of the registry and the given block layout engine.
 */
public class DefaultComponentFactory implements ComponentFactory {

	private final ComponentRegistry registry;
	private final BlockLayoutEngine layoutEngine;

	public DefaultComponentFactory(ComponentRegistry registry, BlockLayoutEngine layoutEngine) {
		this.registry = registry;
		this.layoutEngine = layoutEngine;
	}

	public PageBlock createComponentFor(ContentNode node) {
		return new PageComponent(node, registry, layoutEngine);
	}
}
