/*
 * On any click, focus moves to the button, and the focus listener turns that focus into the
 * selection. A double click also inserts the button's text into the parent dialog.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * Focuses a clicked symbol button; a double click inserts its symbol.
 */
final class SymbolButtonMouseListener extends MouseAdapter {

    private final CharacterButtonPanel panel;

    SymbolButtonMouseListener(final CharacterButtonPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
        final JButton button = (JButton) event.getSource();
        button.requestFocusInWindow();
        // Only a click count of exactly 2 inserts text. A triple click reports 3 and inserts
        // nothing more, because its second click already inserted once.
        if (event.getClickCount() == 2) {
            panel.parentDialog.insertText(button.getText(), true);
        }
    }
}
