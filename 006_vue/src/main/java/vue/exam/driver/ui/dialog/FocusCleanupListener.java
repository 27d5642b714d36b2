/*
 * Window listener that, when the dialog closes, removes the default-button focus listener from the
 * option panel and then removes itself from the dialog.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class FocusCleanupListener extends WindowAdapter {

    final OptionDialogPanel panel;
    final DefaultButtonFocusListener focusListener;
    final JDialog dialog;
    final OptionDialogButton owner;

    FocusCleanupListener(final OptionDialogButton this_, final OptionDialogPanel panel,
        final DefaultButtonFocusListener focusListener, final JDialog dialog
    ) {
        super();
        this.owner = this_;
        this.panel = panel;
        this.focusListener = focusListener;
        this.dialog = dialog;
    }

    @Override
    public void windowClosed(final WindowEvent event) {
        panel.removeFocusListener(focusListener);
        // Removing itself means a later close event on the same dialog does not repeat the
        // cleanup.
        dialog.removeWindowListener(this);
    }
}
