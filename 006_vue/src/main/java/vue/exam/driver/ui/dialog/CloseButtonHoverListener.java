/*
 * Gives a WindowCloseButton the default arrow cursor while the mouse is over it, then hands it
 * back the cursor its parent had when the mouse entered; click, press and release events are
 * ignored.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class CloseButtonHoverListener implements MouseListener {
	private Cursor savedCursor;
	final WindowCloseButton windowCloseButton;
	
	CloseButtonHoverListener(WindowCloseButton windowCloseButton) {
		this.windowCloseButton = windowCloseButton;
		savedCursor = null;
	}
	
	public void mouseClicked(MouseEvent arg0) {}

	public void mouseEntered(MouseEvent arg0) {
		// Reads the parent's cursor rather than the button's own, so on exit the button takes on
		// whatever its parent showed.
		savedCursor = windowCloseButton.getParent().getCursor();
		windowCloseButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
	}

	public void mouseExited(MouseEvent arg0) {
		windowCloseButton.setCursor(savedCursor);
	}

	public void mousePressed(MouseEvent arg0) {}

	public void mouseReleased(MouseEvent arg0) {}
}
