/*
 * Window listener for the comment dialog that also listens to its option panel: it joins the panel
 * when the window opens, records each selected option in the dialog, and on closing starts a save
 * if the last option was Save, then leaves both panel and window.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

import vue.exam.core.ui.OptionListener;

/**
 * Records the option that closes the comment dialog, and saves the comment when it is closed
 * with Save.
 */
class CommentDialogListener extends WindowAdapter implements OptionListener {

    final CommentTextArea dialog;
    private final OptionDialogPanel panel;

    CommentDialogListener(final CommentTextArea dialog, final OptionDialogPanel panel) {
        this.dialog = dialog;
        this.panel = panel;
    }

    @Override
    public void windowOpened(final WindowEvent event) {
        panel.addOptionSelectedListener(this);
    }

    @Override
    public void optionSelected(final JButton option) {
        dialog.selection = DialogButton.buttonForId(option.getActionCommand());
    }

    @Override
    public void windowClosed(final WindowEvent event) {
        if (dialog.selection == DialogButton.SAVE) {
            // Saves on a new thread so the closing event is not held up by the update.
            new Thread(new UpdateCommentTask(this, dialog.getText())).start();
        }
        panel.removeOptionSelectedListener(this);
        event.getWindow().removeWindowListener(this);
    }
}
