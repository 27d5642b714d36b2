package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * Passes the clicks on a button to an action.
 */
final class ActionDelegate implements ActionListener {

    private final Action action;

    ActionDelegate(final Action action) {
        this.action = action;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        action.actionPerformed(event);
    }
}
