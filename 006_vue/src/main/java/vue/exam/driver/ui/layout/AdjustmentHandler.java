package vue.exam.driver.ui.layout;

import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Repaints the scroll pane of a block whenever its scroll bar moves.
 */
final class AdjustmentHandler implements AdjustmentListener {

    @Override
    public void adjustmentValueChanged(final AdjustmentEvent event) {
        final Component scrollPane = ((Component) event.getSource()).getParent();
        if (scrollPane != null) {
            scrollPane.repaint();
        }
    }
}
