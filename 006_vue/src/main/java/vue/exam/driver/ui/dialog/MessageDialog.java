package vue.exam.driver.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.ui.OptionListener;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * A dialog showing a message with an icon and option buttons; selecting an option hides it.
 */
public class MessageDialog extends AthenaDialog implements OptionListener {

    static final long serialVersionUID = 1L;

    private String selection;

    /**
     * Creates a message dialog.
     *
     * @param lookAndFeelController the look and feel
     * @param resourceContainer the resources
     * @param title the title
     * @param text the message
     * @param icon the icon, or {@code null}
     * @param buttons the option buttons
     * @param defaultButton the default option button
     * @param font the font of the message
     * @param showCloseButton whether the title bar has a close button
     * @param modal whether the dialog is modal
     */
    public MessageDialog(final LookAndFeelController lookAndFeelController, final ResourceContainer resourceContainer,
            final String title, final String text, final Icon icon, final AbstractButton[] buttons,
            final JButton defaultButton, final Font font, final boolean showCloseButton, final boolean modal) {
        super(lookAndFeelController, resourceContainer, modal);
        setTitle(title);
        setShowCloseButton(showCloseButton);
        getWindowCloseButton().addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent event) {
                setVisible(false);
            }
        });

        final OptionDialogPanel panel = new OptionDialogPanel();
        panel.setLayout(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(icon), BorderLayout.WEST);
        final JTextArea message = new JTextArea(text);
        message.setFont(font);
        message.setEditable(false);
        message.setOpaque(false);
        message.setLineWrap(true);
        message.setWrapStyleWord(true);
        message.setColumns(30);
        panel.add(message, BorderLayout.CENTER);
        final JPanel buttonPanel = new JPanel();
        for (final AbstractButton button : buttons) {
            buttonPanel.add(button);
            if (button instanceof JButton && button != defaultButton) {
                panel.registerButton((JButton) button);
            }
        }
        panel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        panel.registerDefaultButton(defaultButton);
        panel.addOptionSelectedListener(this);
        panel.addOptionSelectedListener(new CloseOnSelectListener(this));
        pack();
    }

    /**
     * Shows or hides the dialog on the event dispatch thread, without waiting.
     *
     * @param dialog the dialog
     * @param visible whether to show it
     */
    public static void show(final MessageDialog dialog, final Boolean visible) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.setVisible(visible.booleanValue());
            }
        });
    }

    @Override
    public void optionSelected(final JButton option) {
        selection = option.getActionCommand();
    }

    /**
     * Returns the action command of the option last selected.
     *
     * @return the action command, or {@code null} when the dialog was closed otherwise
     */
    public String getSelection() {
        return selection;
    }
}
