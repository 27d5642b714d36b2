/*
 * On dialog close, unregisters itself from the dialog, closes the frame of the owner's option
 * listener when that listener is a FrameHolder with a visible frame, and then detaches the
 * listener from the option panel.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import vue.exam.driver.ui.generation.templating.model.FrameHolder;

class OptionCleanupListener extends WindowAdapter {

    final RestorableDialog dialog;
    final OptionDialogPanel panel;
    final DialogSizing owner;

    OptionCleanupListener(final DialogSizing this_, final RestorableDialog dialog,
        final OptionDialogPanel panel
    ) {
        super();
        this.owner = this_;
        this.dialog = dialog;
        this.panel = panel;
    }

    @Override
    public void windowClosed(final WindowEvent event) {
        super.windowClosed(event);
        dialog.removeWindowListener(this);
        // Listeners that are not a FrameHolder go straight to removal from the panel.
        if (owner.optionListener instanceof FrameHolder) {
            FrameHolder holder = (FrameHolder) owner.optionListener;
            if (holder.isFrameVisible()) {
                holder.getFrame().close();
            }
        }
        panel.removeOptionSelectedListener(owner.optionListener);
    }
}
