/*
 * Action listener that ignores the event and calls the panel's moveNext, leaving page bounds and
 * state to the control panel.
 */
package vue.exam.driver.ui.dialog.scannedresponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the next scanned page.
 */
final class NextImageListener implements ActionListener {

    private final ImageViewerControlPanel panel;

    NextImageListener(final ImageViewerControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        panel.moveNext();
    }
}
