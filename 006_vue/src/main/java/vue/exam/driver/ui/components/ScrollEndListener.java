package vue.exam.driver.ui.components;

import java.awt.Adjustable;
import java.awt.ComponentOrientation;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Determines that both scrollbars have been scrolled up to the end.
 */
class ScrollEndListener implements AdjustmentListener
{
	/**
	 * Whether the primary scrollbar has reached its end
	 */
	private boolean primaryReached;
	/**
	 * Whether the secondary scrollbar has reached its end
	 */
	private boolean secondaryReached;
	
	final PDFComponent component;
	
	ScrollEndListener(PDFComponent c)
	{
		super();
		component = c;
	}
	
	public void adjustmentValueChanged(AdjustmentEvent pEvent)
	{
		if (pEvent.getAdjustable() == component.getPrimaryScrollBar())
		{
			if (isAtMaxEnd(component.getPrimaryScrollBar(), true))
			{
				primaryReached = true;
			}
			// events of the primary scrollbar never check the secondary one
			return;
		}
		if (isAtMaxEnd(component.getSecondaryScrollBar(), isLeftToRight())) {
			secondaryReached = true;
		}
	}

	/**
	 * This method evaluates if both scrollbars have been scrolled to the end.
	 * @return true if both scrollbars have been scrolled to the end, or are not 
	 *      	scrollable at the end.
	 *      	Otherwise false.
	 */
	public boolean isScrolledToEnd() {
		return (isPrimaryDone() && isSecondaryDone());
	}

	/**
	 * @return  true if secondary scrollbar has been scrolled to the end. 
	 * Or does not contain a secondary scrollbar because it is not scrollable at the end.
	 * Otherwise false.
	 */
	private boolean isSecondaryDone() {
		return (secondaryReached || !isScrollable(component.getSecondaryScrollBar()));
	}

	/**
	 * @return  true if primary scrollbar has been scrolled to the end. 
	 * Or does not contain a primary scrollbar because it is not scrollable at the end.
	 * Otherwise false.
	 */
	private boolean isPrimaryDone() {
		return (primaryReached || !isScrollable(component.getPrimaryScrollBar()));
	}

	/**
	 * @param c the scrollbar to test
	 * @return true if the <code>Adjustable</code> can be scrolled
	 */
	private boolean isScrollable(Adjustable c) {
		return (c.getVisibleAmount() != c.getMaximum());
	}

	/** 
	 * @param isPrimary not used by the check
	 * @return true if the value is past the minimum and the visible range ends at the maximum
	 */
	private boolean isAtMaxEnd(Adjustable c, boolean isPrimary) { 
		int i = c.getValue();
		return (i != c.getMinimum() && (i + (c.getVisibleAmount()) == c.getMaximum()));
	}
	
	/**
	 * @return true if the component's orientation is left-to-right or not set
	 */
	private boolean isLeftToRight() {
		// left to right is default
		ComponentOrientation orientation = component.getComponentOrientation();
		return (orientation == null || orientation.isLeftToRight());
	}
}
