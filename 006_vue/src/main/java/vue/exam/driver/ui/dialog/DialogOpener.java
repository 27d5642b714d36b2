/*
 * Shows a dialog only if it is not already visible, so running it again after the dialog is shown
 * has no further effect. Unless deferred is set, it first attaches a RightToLeftWindowListener
 * built from this opener, then calls setVisible.
 */
package vue.exam.driver.ui.dialog;

import com.dorlera.util.Validator;

import javax.swing.JDialog;

class DialogOpener implements Runnable {

    final JDialog dialog;
    private final boolean deferred;
    private static final String messages;
	static {
		final char[] characters = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 16;
				break;
			case 1:
				key = 6;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 71;
			}

			characters[index] = (char) (characters[index] ^ key);
			++index;
		} while (index < characters.length);
		messages = new String(characters).intern();
	}

    DialogOpener(final JDialog dialog, final boolean deferred) {
        Validator.notNull(messages, dialog);
        this.dialog = dialog;
        this.deferred = deferred;
    }

    @Override
    public void run() {
        if (!dialog.isVisible()) {
            if (!deferred) {
                dialog.addWindowListener(new RightToLeftWindowListener(this));
            }
            // If the dialog is modal, setVisible(true) blocks until the dialog is hidden.
            dialog.setVisible(true);
        }
    }
}
