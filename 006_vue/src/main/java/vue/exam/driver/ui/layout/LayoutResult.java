package vue.exam.driver.ui.layout;

import java.util.Set;

import javax.swing.JComponent;

import vue.exam.driver.ui.components.ComponentVisitor;

/**
 * The result of laying out a primary block and its subblocks.
 */
public interface LayoutResult extends ComponentVisitor {
	
	/**
	 * Returns the block names of the layout.
	 * @return the block names of the layout.
	 */
	Set<String> getBlockNames();

	/**
	 * Returns the Swing component of the result layout.
	 * @return the Swing component of the result layout.
	 */
	JComponent getView();

	boolean isInteractive();
	
	void release();

	/**
	 * Returns the names of the reference blocks that have been shown.
	 * @return the names of the viewed blocks.
	 */
	Set<String> getViewedExhibits();

	/**
	 * Returns whether every reference block has been shown.
	 * @return whether every reference block has been shown.
	 */
	boolean isFullyViewed();
}
