/*
 * Action listener that ignores the event and calls the panel's updateView, so every control it is
 * added to triggers the same refresh.
 */
package vue.exam.driver.ui.dialog.scannedresponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the scanned page in the chosen size.
 */
final class ViewOptionListener implements ActionListener {

    private final ImageViewerControlPanel panel;

    ViewOptionListener(final ImageViewerControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        panel.updateView();
    }
}
