package vue.exam.driver.ui.layout;

import javax.swing.JComponent;

import vue.exam.driver.ui.components.ComponentVisitor;

/**
 * A laid-out block together with its Swing component.
 */
public interface LayoutBlock extends ComponentVisitor {
	
	/**
	 * Returns the {@linkplain JComponent} for the layout block.
	 * @return the {@linkplain JComponent} for the layout block.
	 */
	JComponent getComponent();
	
	/**
	 * Returns the block name.
	 * @return the block name.
	 */
	String getBlockName();
}
