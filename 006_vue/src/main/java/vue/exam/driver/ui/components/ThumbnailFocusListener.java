package vue.exam.driver.ui.components;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import vue.exam.driver.ui.components.scannedresponse.ImageLabel;

/**
 * Marks the thumbnail of a scanned page that has the focus.
 */
final class ThumbnailFocusListener implements FocusListener {

	public void focusGained(FocusEvent e) {
		((ImageLabel) e.getComponent()).setFocusGained(true);
	}

	public void focusLost(FocusEvent e) {
		((ImageLabel) e.getComponent()).setFocusGained(false);
	}
}
