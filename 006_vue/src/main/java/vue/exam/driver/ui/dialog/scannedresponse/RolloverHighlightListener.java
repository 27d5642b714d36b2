/*
 * Recolours a hovered component. On entry it saves the component's current foreground and applies
 * the rollover color from the panel's look-and-feel controller; on exit it puts the saved color
 * back.
 */
package vue.exam.driver.ui.dialog.scannedresponse;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Shows the controls of the image viewer in the rollover color while the mouse is over them.
 */
final class RolloverHighlightListener extends MouseAdapter {

    private final ImageViewerControlPanel panel;
    /**
     * One saved color is shared by every component using this listener instance. An exit with no
     * earlier entry sets a null foreground.
     */
    private Color foreground;

    RolloverHighlightListener(final ImageViewerControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseEntered(final MouseEvent event) {
        final Component component = event.getComponent();
        foreground = component.getForeground();
        component.setForeground(panel.lookAndFeelController.getColor(
            LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND));
    }

    @Override
    public void mouseExited(final MouseEvent event) {
        event.getComponent().setForeground(foreground);
    }
}
