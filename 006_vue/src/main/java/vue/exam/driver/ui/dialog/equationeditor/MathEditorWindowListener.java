/*
 * Resets the panel's equation editor once its dialog window has closed, then unregisters itself so
 * that reset happens once for each registration.
 */
package vue.exam.driver.ui.dialog.equationeditor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import vue.exam.driver.ui.dialog.OptionDialogPanel;

/**
 * Clears the equation editor when its dialog closes.
 */
final class MathEditorWindowListener extends WindowAdapter {

    private final MathEditorPanel panel;
    private final OptionDialogPanel dialogPanel;

    MathEditorWindowListener(final MathEditorPanel panel, final OptionDialogPanel dialogPanel) {
        this.panel = panel;
        this.dialogPanel = dialogPanel;
    }

    @Override
    public void windowClosed(final WindowEvent event) {
        panel.mathEditor.reset();
        // After this removal, a reopened dialog gets no reset unless a new listener is added to
        // its window.
        event.getWindow().removeWindowListener(this);
    }
}
