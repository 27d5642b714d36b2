/*
 * Forwards each render call, with its arguments unchanged, to one of two shared renderers held in
 * RendererRegistry, chosen by selection state.
 */
package vue.exam.driver.ui;

import java.awt.Component;

final class PairRendererAdapter implements ComponentRenderer {
	@Override
	public void render(Component renderer1, Component renderer2, int width, int height, boolean isSelected) {
		// When isSelected is false, the call goes to defaultRenderer.
		if(isSelected) {
			RendererRegistry.selectedRenderer.render(renderer1, renderer2, width, height, isSelected);
		} else {
			RendererRegistry.defaultRenderer.render(renderer1, renderer2, width, height, isSelected);
		}		
	}
}
