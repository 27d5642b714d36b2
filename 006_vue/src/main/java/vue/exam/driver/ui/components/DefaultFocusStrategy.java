package vue.exam.driver.ui.components;

import java.awt.Color;
import java.awt.event.FocusEvent;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * The {@link FocusStrategy} of a delivery without a screen reader: the text pane takes no focus
 * and its border is its margin.
 */
final class DefaultFocusStrategy implements FocusStrategy {

	DefaultFocusStrategy(StyledTextPane textPane) {
		textPane.setFocusable(false);
	}

	public boolean isFocusable() {
		return false;
	}

	public Border getBorder(StyledTextPane textPane) {
		return new EmptyBorder(textPane.getMargin());
	}

	public void applyFocusColor(Color color) {
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
	}
}
