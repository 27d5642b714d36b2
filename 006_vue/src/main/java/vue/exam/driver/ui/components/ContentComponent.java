package vue.exam.driver.ui.components;

import java.awt.ComponentOrientation;

import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;

/**
 * Interface implemented by all content containers.
 */
public interface ContentComponent extends ComponentVisitor {
	/**
	 * Returns true if this component should be considered for initial focus.
	 */
	boolean acceptsInitialFocus();

	/**
	 * Clears this component back to its default state.
	 */
	void clear();

	/**
	 * Reconfigure this component (which must be {@link #isReconfigurable()
	 * reconfigurable}) based on the specified node.
	 *
	 * @param node the content node from which to configure this content
	 * component
	 */
	void configure(ContentNode node);

	/**
	 * Returns this content component as a Swing JComponent.
	 *
	 * @return the UI component for this content component.
	 */
	JComponent getComponent();

	ComponentOrientation getComponentOrientation();

	/**
	 * Interrupts any client-side activity held by this component.
	 *
	 * @see #setVisible
	 */
	void interrupt();

	/**
	 * Returns true if this component supports accommodation markup.
	 */
	boolean isAccommodationSupported();

	/**
	 * Returns true if this component has been completely viewed by the user.
	 */
	boolean isCompletelyViewed();

	/**
	 * Returns true if this component must be viewed completely before moving
	 * on.
	 */
	boolean isExhibitsViewedCompletely();

	/**
	 * Returns true if this component's height is fixed.
	 */
	boolean isFixedHeight();

	/**
	 * Returns true if both the height and width of this component are fixed.
	 */
	boolean isFixedSize();

	/**
	 * Returns true if this component's width is fixed.
	 */
	boolean isFixedWidth();

	/**
	 * Returns true if instances of this component can be reused and
	 * reconfigured.
	 */
	boolean isReconfigurable();

	/**
	 * Returns true if a timeout is allowed for this component.
	 */
	boolean isTimeoutAllowed();

	/**
	 * Informs this content component that its layout is complete.
	 */
	void layoutComplete();

	/**
	 * Releases any resources held by this component.
	 */
	void release();

	/**
	 * Applies the given component orientation to this component.
	 */
	void setComponentOrientation(ComponentOrientation co);

	/**
	 * Passes down the visibility state to the component.
	 */
	void setVisible(boolean visible);
}
