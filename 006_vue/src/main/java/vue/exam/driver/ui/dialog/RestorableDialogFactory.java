package vue.exam.driver.ui.dialog;

import java.awt.Container;

import javax.swing.JFrame;

/**
 * Creates the dialog that shows a given content.
 */
public interface RestorableDialogFactory {

    /**
     * Creates a dialog.
     *
     * @param owner the frame that owns the dialog
     * @param content the content of the dialog
     * @param dialogManager the manager that opens and closes the dialog
     * @return the dialog
     */
    RestorableDialog create(JFrame owner, Container content, DialogManager dialogManager);
}
