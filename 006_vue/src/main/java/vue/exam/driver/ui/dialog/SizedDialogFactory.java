/*
 * Decorates another dialog factory by packing each dialog it builds, so the window takes the
 * preferred size of its laid-out content.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Container;

import javax.swing.JFrame;

/**
 * Sizes a dialog to its content.
 */
public final class SizedDialogFactory implements RestorableDialogFactory {

    private final RestorableDialogFactory delegate;

    public SizedDialogFactory(final RestorableDialogFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public RestorableDialog create(final JFrame owner, final Container content, final DialogManager dialogManager) {
        final RestorableDialog dialog = delegate.create(owner, content, dialogManager);
        // pack runs after delegate.create returns, so it sizes the dialog around whatever the
        // delegate placed in it.
        dialog.pack();
        return dialog;
    }
}
