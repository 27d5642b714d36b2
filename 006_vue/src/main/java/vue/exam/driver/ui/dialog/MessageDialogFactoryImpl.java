/*
 * Builds message dialogs from a message, an icon style and a button set, and wraps each in a
 * MessageDialogHost. Every create method funnels into createMessageDialog, defaulting to modal,
 * the information icon and a single OK button where these are not given. The host shows its dialog
 * either without waiting, through display, or blocking in getDefaultButton, which turns the action
 * command of the clicked button back into a DialogButton.
 */
package vue.exam.driver.ui.dialog;

import freemarker.template.TemplateModel;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;

import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.windows.WindowController;
import vue.exam.driver.ui.generation.TemplateType;
import vue.exam.driver.ui.generation.templating.model.TemplateDataBuilder;

/**
 * Makes message dialogs: a message with an icon and a set of option buttons.
 */
public class MessageDialogFactoryImpl implements MessageDialogFactory {

    /** The icon of a message dialog. */
    public enum IconStyle {
        PLAIN, INFORMATION, WARNING, ERROR, QUESTION;

        /**
         * QUESTION and INFORMATION both fall to the default and share the info icon; PLAIN gets
         * none, so the message dialog's icon label stays empty.
         */
        Icon getIcon() {
            switch (this) {
                case WARNING:
                    return DialogIcons.warningIcon;
                case ERROR:
                    return DialogIcons.errorIcon;
                case PLAIN:
                    return null;
                default:
                    return DialogIcons.infoIcon;
            }
        }
    }

    /** The option buttons of a message dialog; the first is the default. */
    public enum AvailableButtons {
        OK(DialogButton.OK),
        YES_NO(DialogButton.YES, DialogButton.NO),
        SCAN_CANCEL(DialogButton.SCAN, DialogButton.CANCEL),
        DELETE_RESCAN_CANCEL(DialogButton.DELETE, DialogButton.RESCAN, DialogButton.CANCEL);

        /**
         * Order matters: createMessageDialog makes the first button the dialog's default.
         */
        private final DialogButton[] buttons;

        AvailableButtons(final DialogButton... buttons) {
            this.buttons = buttons;
        }
    }

    private final DialogManager dialogManager;
    private final ResourceContainer resourceContainer;

    public MessageDialogFactoryImpl(final DialogManager dialogManager, final ResourceContainer resourceContainer) {
        this.dialogManager = dialogManager;
        this.resourceContainer = resourceContainer;
    }

    /**
     * Makes a message dialog.
     *
     * @param message the title and text
     * @param style the icon
     * @param buttons the option buttons
     * @param modal whether the dialog is modal
     * @return the dialog's host
     */
    public MessageDialogHost createMessageDialog(final Message message, final IconStyle style,
            final AvailableButtons buttons, final boolean modal) {
        final LookAndFeelController lookAndFeel = dialogManager.getLookAndFeelController();
        final AbstractButton[] options = new AbstractButton[buttons.buttons.length];
        for (int i = 0; i < options.length; i++) {
            final String name = buttons.buttons[i].name();
            // The label is the constant name with only its first letter kept upper case, so DELETE
            // becomes Delete; the action command keeps the exact name so buttonForId can map it
            // back.
            options[i] = new JButton(name.charAt(0) + name.substring(1).toLowerCase());
            options[i].setActionCommand(name);
        }
        // No close button in the title bar; the message font comes from the look and feel.
        return new MessageDialogHost(new MessageDialog(lookAndFeel, resourceContainer, message.getTitle(),
            message.getText(), style.getIcon(), options, (JButton) options[0],
            lookAndFeel.getFont(LookAndFeelController.FontCategory.MESSAGE), false, modal));
    }

    public MessageDialogHost createMessageDialog(final Message message, final IconStyle style,
            final AvailableButtons buttons) {
        // Without a flag the dialog is modal.
        return createMessageDialog(message, style, buttons, true);
    }

    @Override
    public DialogHost createStyled(final Message text, final IconStyle style, final AvailableButtons buttons) {
        return createMessageDialog(text, style, buttons);
    }

    @Override
    public DialogHost createStyledWithFlag(final Message text, final IconStyle style, final AvailableButtons buttons,
            final boolean modal) {
        return createMessageDialog(text, style, buttons, modal);
    }

    @Override
    public DialogHost createFromText(final String text) {
        // Text-only messages get an empty title, which is then also the host's label.
        return createFromMessage(new Message("", text));
    }

    @Override
    public DialogHost createFromTextWithFlag(final String text, final boolean modal) {
        return createFromMessageWithFlag(new Message("", text), modal);
    }

    @Override
    public DialogHost createFromMessage(final Message text) {
        return createMessageDialog(text, IconStyle.INFORMATION, AvailableButtons.OK);
    }

    @Override
    public DialogHost createFromMessageWithFlag(final Message text, final boolean modal) {
        return createMessageDialog(text, IconStyle.INFORMATION, AvailableButtons.OK, modal);
    }

    @Override
    public DialogHost createPlain(final Message text) {
        return createMessageDialog(text, IconStyle.PLAIN, AvailableButtons.OK);
    }

    @Override
    public DialogHost createConfirmation(final Message text) {
        return createMessageDialog(text, IconStyle.QUESTION, AvailableButtons.YES_NO);
    }

    @Override
    public DialogHost createWarning(final Message text) {
        return createMessageDialog(text, IconStyle.WARNING, AvailableButtons.OK);
    }

    /**
     * Shows a message dialog and tells which option closed it.
     */
    public static final class MessageDialogHost implements DialogHost {

        private final MessageDialog dialog;

        MessageDialogHost(final MessageDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Shows the dialog, without waiting for it to close.
         */
        public void display() {
            // Returns at once: showing is queued on the event dispatch thread.
            MessageDialog.show(dialog, Boolean.TRUE);
        }

        /**
         * Ignores the dialog passed in; this host always works with the dialog it was built with.
         */
        public void attach(final JDialog candidate) {
        }

        /**
         * Disposes the dialog, releasing its window resources.
         */
        public void detach() {
            dialog.dispose();
        }

        public void refresh() {
            dialog.repaint();
        }

        public TemplateDataBuilder getModel() {
            return null;
        }

        public RestorableDialogFactory getHandler() {
            return null;
        }

        /**
         * The dialog title doubles as the host label, so dialogs made from plain text all have the
         * same empty label.
         */
        public String getLabel() {
            return dialog.getTitle();
        }

        public TemplateModel getTemplateModel() {
            return null;
        }

        public TemplateType getTemplateType() {
            return null;
        }

        public WindowController getWindowController() {
            return null;
        }

        public boolean isShowing() {
            return dialog.isVisible();
        }

        /**
         * Shows the dialog and returns the option that closed it.
         */
        public DialogButton getDefaultButton() {
            // Centers on the owner, or on the screen when there is none.
            dialog.setLocationRelativeTo(dialog.getOwner());
            final boolean modal = dialog.isModal();
            // Forces modality so setVisible blocks until an option or the close button hides the
            // dialog, then restores the caller's setting.
            dialog.setModal(true);
            dialog.setVisible(true);
            dialog.setModal(modal);
            final String selection = dialog.getSelection();
            // Example: clicking No stores the command NO, which maps to DialogButton.NO; closing
            // without an option leaves the selection null and gives WINDOW_CLOSE.
            return selection == null ? DialogButton.WINDOW_CLOSE : DialogButton.buttonForId(selection);
        }

        /**
         * The id is ignored; this shows the dialog and waits exactly as getDefaultButton does.
         */
        public DialogButton findButton(final Long id) {
            return getDefaultButton();
        }
    }
}
