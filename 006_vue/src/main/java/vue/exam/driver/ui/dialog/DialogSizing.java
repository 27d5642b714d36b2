/*
 * Wraps another dialog factory: the delegate builds the dialog, then this one applies the fixed
 * preferred, minimum and maximum sizes and, when an option panel is found, subscribes the option
 * listener to it.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;

import vue.exam.core.ui.OptionListener;

/**
 * Gives a dialog its sizes and passes the options selected in it to the dialog's template.
 */
public final class DialogSizing implements RestorableDialogFactory {

    private final RestorableDialogFactory delegate;
    final OptionListener optionListener;
    private final Dimension preferredSize;
    private final Dimension minimumSize;
    private final Dimension maximumSize;

    public DialogSizing(final RestorableDialogFactory delegate, final OptionListener optionListener,
            final Dimension preferredSize, final Dimension minimumSize, final Dimension maximumSize) {
        this.delegate = delegate;
        this.optionListener = optionListener;
        this.preferredSize = preferredSize;
        this.minimumSize = minimumSize;
        this.maximumSize = maximumSize;
    }

    @Override
    public RestorableDialog create(final JFrame owner, final Container content, final DialogManager dialogManager) {
        final RestorableDialog dialog = delegate.create(owner, content, dialogManager);
        dialog.setPreferredSize(preferredSize);
        dialog.setMinimumSize(minimumSize);
        dialog.setMaximumSize(maximumSize);
        // The panel is the content itself or, failing that, an option panel found among the
        // content's ancestors; with none, no listener is added.
        final OptionDialogPanel panel = content instanceof OptionDialogPanel
            ? (OptionDialogPanel) content : OptionDialogPanel.findPanelInAncestry(content);
        if (panel != null) {
            panel.addOptionSelectedListener(optionListener);
            // Each created dialog gets its own cleanup listener, paired with the option listener
            // added just above.
            dialog.addWindowListener(new OptionCleanupListener(this, dialog, panel));
        }
        return dialog;
    }
}
