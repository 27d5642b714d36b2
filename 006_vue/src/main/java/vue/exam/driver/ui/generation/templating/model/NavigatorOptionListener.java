/*
 * One-shot option listener for a NavigatorDialog. The first option selected, whichever button it
 * is, unregisters the listener from the dialog and asks the dialog manager to close the dialog
 * with the stored id. The button itself is ignored.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.dorlera.util.Validator;

import javax.swing.JButton;

import vue.exam.core.ui.OptionListener;
import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.dialog.NavigatorDialog;

class NavigatorOptionListener implements OptionListener {

    private final NavigatorDialog dialog;
    private final DialogManager dialogManager;
    private final String dialogId;

    NavigatorOptionListener(NavigatorDialog dialog, DialogManager dialogManager, String dialogId) {
        super();
        // The dialog and manager must not be null because optionSelected uses both directly; the
        // dialog id is stored without a check.
        Validator.notNull(getString(""), dialog); //$NON-NLS-1$
        Validator.notNull(getString(""), dialogManager); //$NON-NLS-1$

        this.dialog = dialog;
        this.dialogManager = dialogManager;
        this.dialogId = dialogId;
    }

    @Override
    public void optionSelected(JButton button) {

        // Unregistering before closing stops this listener from acting on any later selection, so
        // the close request is sent only once.
        dialog.removeOptionListener(this);

        dialogManager.closeDialog(dialogId);

    }

    /**
     * XORs each character with one of five keys picked by its index modulo 5 and interns the
     * result; it supplies the validator messages above.
     */
    private static String getString(String str) {
        char[] charArray = str.toCharArray();
        int index = 0;
        // the first character is always decoded, whatever the length
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 15;
                    break;
            }
            charArray[index] = (char) (charArray[index] ^ key);
            index++;
        } while (index < charArray.length);
        return new String(charArray).intern();
    }
}
