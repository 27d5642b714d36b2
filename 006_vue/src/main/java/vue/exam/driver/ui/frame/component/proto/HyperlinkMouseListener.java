/*
 * Mouse listener that turns a click on the toggle bar's hyperlink label into an ACTION_PERFORMED
 * event and passes it to the dispatcher. The event has the toggle bar as source and an empty
 * command.
 */
package vue.exam.driver.ui.frame.component.proto;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Dispatches a click on the hyperlink label of a toggle bar as an action.
 */
final class HyperlinkMouseListener extends MouseAdapter {

    private final ToggleBar toggleBar;
    private final ActionDispatcher dispatcher;

    HyperlinkMouseListener(final ToggleBar toggleBar, final ActionDispatcher dispatcher) {
        this.toggleBar = toggleBar;
        this.dispatcher = dispatcher;
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
        // Clicks made while the toggle bar is disabled are dropped without reaching the
        // dispatcher.
        if (toggleBar.isEnabled()) {
            dispatcher.actionPerformed(new ActionEvent(toggleBar, ActionEvent.ACTION_PERFORMED, ""));
        }
    }
}
