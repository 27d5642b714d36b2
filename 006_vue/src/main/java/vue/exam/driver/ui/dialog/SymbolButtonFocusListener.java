/*
 * Tracks keyboard focus among the buttons of a character panel. When a button gains focus it
 * becomes the panel's current button, its text becomes the selected symbol, and it is drawn
 * focused. Losing focus restores the normal look.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;

/**
 * Makes the focused symbol button the current one and shows it focused.
 */
final class SymbolButtonFocusListener implements FocusListener {

    private final CharacterButtonPanel panel;
    private final CharacterSelectorDialog dialog;

    SymbolButtonFocusListener(final CharacterButtonPanel panel, final CharacterSelectorDialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void focusGained(final FocusEvent event) {
        // The cast requires that this listener is only added to JButtons; any other source throws
        // ClassCastException.
        final JButton button = (JButton) event.getSource();
        panel.currentButton = button;
        // The symbol recorded is the button's own text, so focus moved by keyboard or by click
        // selects in the same way.
        panel.characterSelectorDlgStrtg.setSelectedSymbol(button.getText());
        panel.setButtonToFocusLook(button);
    }

    @Override
    public void focusLost(final FocusEvent event) {
        panel.setComponentToNonFocusLook((JButton) event.getSource());
    }
}
