package vue.exam.driver.ui.components;

import java.awt.Color;
import java.awt.event.FocusListener;

import javax.swing.border.Border;

/**
 * Whether a {@link StyledTextPane} takes the focus, and how it shows it.
 */
interface FocusStrategy extends FocusListener {

	boolean isFocusable();

	/** @return the border of the text pane */
	Border getBorder(StyledTextPane textPane);

	void applyFocusColor(Color color);
}
