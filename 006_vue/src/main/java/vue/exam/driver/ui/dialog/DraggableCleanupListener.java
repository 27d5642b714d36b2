/*
 * Runs when a dialog closes: it unregisters itself from the dialog and takes the drag handler off
 * the panel's mouse and motion listeners, so the closed dialog no longer reacts to drags on that
 * panel.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class DraggableCleanupListener extends WindowAdapter {

    final JDialog dialog;
    final DialogDragHandler movingListener;
    final DraggableDialogPanel owner;

    DraggableCleanupListener(final DraggableDialogPanel this_, final JDialog dialog,
        final DialogDragHandler movingListener
    ) {
        super();
        this.owner = this_;
        this.dialog = dialog;
        this.movingListener = movingListener;
    }

    @Override
    public void windowClosed(final WindowEvent event) {
        super.windowClosed(event);
        dialog.removeWindowListener(this);
        owner.removeMouseListener(movingListener);
        owner.removeMouseMotionListener(movingListener);
    }
}
