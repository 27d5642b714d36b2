package vue.exam.driver.ui.components.scannedresponse;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the hand cursor while the mouse is over an enabled button of the
 * scanned response button panel.
 */
class ButtonMouseListener extends MouseAdapter {

	@Override
	public void mouseEntered(MouseEvent e) {
		if (e.getComponent().isEnabled()) {
			e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		e.getComponent().setCursor(Cursor.getDefaultCursor());
	}
}
