/*
 * Forwards every action event to the NavigatorDialog's notifyOptionSelected; the package
 * constructor ignores its ConstructorMarker and only forwards to the private one.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NotifySelectionListener
implements ActionListener {
	private final NavigatorDialog dialog;
	
	private NotifySelectionListener(NavigatorDialog dialog) {
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent arg0) {
		dialog.notifyOptionSelected();
	}
	NotifySelectionListener(NavigatorDialog dialog, ConstructorMarker cm) {
		this(dialog);
	}
}
