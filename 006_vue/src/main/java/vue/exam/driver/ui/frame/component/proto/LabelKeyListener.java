package vue.exam.driver.ui.frame.component.proto;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Dispatches Enter or Space on the hyperlink label of a toggle bar as an action.
 */
final class LabelKeyListener extends KeyAdapter {

    private final ToggleBar toggleBar;

    LabelKeyListener(final ToggleBar toggleBar) {
        this.toggleBar = toggleBar;
    }

    @Override
    public void keyPressed(final KeyEvent event) {
        if (toggleBar.isEnabled()
                && (event.getKeyCode() == KeyEvent.VK_ENTER || event.getKeyCode() == KeyEvent.VK_SPACE)) {
            toggleBar.hyperlinkListener.actionPerformed(
                new ActionEvent(toggleBar, ActionEvent.ACTION_PERFORMED, ""));
        }
    }
}
