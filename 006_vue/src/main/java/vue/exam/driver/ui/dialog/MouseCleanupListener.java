/*
 * When the dialog closes, removes this window listener from the dialog and the hover listener from
 * the close button, so neither stays attached after the close.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class MouseCleanupListener extends WindowAdapter {
	final CloseButtonHoverListener mouseListener;
	final JDialog dialog;
	final WindowCloseButton windowCloseButton;
	
	MouseCleanupListener(WindowCloseButton windowCloseButton, JDialog dialog,
			CloseButtonHoverListener mouseListener) {
		super();
		this.windowCloseButton = windowCloseButton;
		this.dialog = dialog;
		this.mouseListener = mouseListener;
	}
	
	public void windowClosed(WindowEvent we) {
		super.windowClosed(we);
		// Clean up as soon as the window is closed
		dialog.removeWindowListener(this);		
		windowCloseButton.removeMouseListener(mouseListener);
	}
}
