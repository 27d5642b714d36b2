package vue.exam.driver.ui.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Passes the focus that the option panel gains on to its default button.
 */
class DefaultButtonFocusListener extends FocusAdapter {

    final OptionDialogButton button;

    DefaultButtonFocusListener(final OptionDialogButton button) {
        this.button = button;
    }

    @Override
    public void focusGained(final FocusEvent event) {
        button.requestFocusInWindow();
    }
}
