package vue.exam.driver.ui.dialog;

import javax.swing.JButton;

import vue.exam.core.ui.OptionListener;

/**
 * Listener attached to option buttons with the intent of hiding the dialog.
 */
final class CloseOnSelectListener implements OptionListener {
	final MessageDialog dialog;

	CloseOnSelectListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void optionSelected(JButton option) {
		dialog.setVisible(false);
	}
}
