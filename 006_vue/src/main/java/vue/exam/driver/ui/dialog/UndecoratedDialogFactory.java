package vue.exam.driver.ui.dialog;

import java.awt.Container;

import javax.swing.JFrame;

/**
 * Creates an undecorated dialog which occurs to have no close button.
 */
public final class UndecoratedDialogFactory
implements RestorableDialogFactory {
	private final boolean modal;
	
	/**
	 * Defaults to a modal dialog.
	 */
	public UndecoratedDialogFactory() {
		this(true);
	}
	
	public UndecoratedDialogFactory(boolean modal) {
		this.modal = modal;
	}
	
	@Override
	public RestorableDialog create(JFrame parent, Container content,
			DialogManager dialogManager) {
		// Builds a new dialog on every call, owned by parent, and adds the content container to
		// its content pane; dialogManager is not used.
		RestorableDialog result = new RestorableDialog(parent, modal);
		result.getContentPane().add(content);
		// Swing allows this only before the dialog becomes displayable; without a title bar, the
		// dialog has no system close button.
		result.setUndecorated(true);
		return result;
	}
}
