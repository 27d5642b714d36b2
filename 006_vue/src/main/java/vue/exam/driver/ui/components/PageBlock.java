package vue.exam.driver.ui.components;

import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;

/**
 * A laid-out block of a page: the content components made for a content node
 * and the Swing component that shows them.
 */
public interface PageBlock extends ComponentVisitor {

	/** Makes the content components and lays them out. */
	void initialize();

	/** Tells the content components that the block is shown. */
	void start();

	/** Gives the content components back for reuse. */
	void dispose();

	boolean isReady();

	boolean isFullyViewed();

	ContentNode getContentNode();

	ContentComponent[] getContentComponents();

	JComponent getComponent();

	String getIdentifier();

	String getName();

	String getTitle();
}
