package vue.exam.driver.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.TextFocusTracker;
import vue.exam.driver.ui.generation.templating.model.CharacterSelectorStrategy;

/**
 * The symbol picker: a dialog of symbol buttons that inserts the chosen symbol into the text
 * component that last had the focus.
 */
public class CharacterSelectorDialog extends AthenaDialog {

    static final long serialVersionUID = 1L;

    final DialogManager dialogManager;
    final CharacterButtonPanel symbolPickerPanel;
    private final TextFocusTracker textFocusTracker;

    public CharacterSelectorDialog(final LookAndFeelController lookAndFeelController,
            final ResourceContainer resourceContainer, final DialogManager dialogManager,
            final TextFocusTracker textFocusTracker, final List<Character> characters,
            final CharacterSelectorStrategy strategy) {
        super(dialogManager.getMainFrame(), lookAndFeelController, resourceContainer, false);
        this.dialogManager = dialogManager;
        this.textFocusTracker = textFocusTracker;
        addWindowFocusListener(textFocusTracker);
        symbolPickerPanel = new CharacterButtonPanel(characters, lookAndFeelController, strategy, this);
        getContentPane().add(new JScrollPane(symbolPickerPanel), BorderLayout.CENTER);
        pack();
    }

    Color getDefaultContentTextColor() {
        return lookAndFeelController.getContentForeground();
    }

    Font getZoomedFont() {
        return lookAndFeelController.getDerivedFont(LookAndFeelController.FontCategory.TEXT_ENTRY, 96);
    }

    JButton createButton(final String text) {
        return new JButton(text);
    }

    /**
     * Lets Enter on a symbol button insert its symbol.
     */
    void addSymbolButtonKeyListener(final JButton button) {
        button.registerKeyboardAction(new InsertSymbolAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_FOCUSED);
    }

    /**
     * Closes the symbol picker.
     */
    void notifyOptionSelected() {
        setVisible(false);
    }

    /**
     * Inserts text into the text component that last had the focus.
     *
     * @param text the text
     * @param returnFocus whether that component gets the focus back
     */
    void insertText(final String text, final boolean returnFocus) {
        final JTextComponent target = textFocusTracker.getLastFocused();
        if (target != null && target.isEditable()) {
            target.replaceSelection(text);
            if (returnFocus) {
                target.requestFocusInWindow();
            }
        }
    }
}
