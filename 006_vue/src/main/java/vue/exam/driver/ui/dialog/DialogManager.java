package vue.exam.driver.ui.dialog;

import com.dorlera.core.ui.screen.ScreenDimension;
import com.dorlera.util.Validator;

import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.frame.DeliveryFrame;
import vue.exam.driver.ui.generation.swix.SwixLoader;

/**
 * Opens and closes the dialogs of the delivery frame. A dialog is described by its host: the
 * template and model of its content, and the factory of the dialog window; the open dialogs are
 * kept under the labels of their hosts. A host without template type names its template by its label.
 */
public class DialogManager {

    public static final Category LOG = Logger.getLogger(DialogManager.class);

    private final DeliveryFrame frame;
    private final LookAndFeelController lookAndFeelController;
    private final SwixLoader swixLoader;
    private final boolean modal;
    private final Map<String, JDialog> dialogs = new HashMap<String, JDialog>();

    /**
     * @param frame the frame that owns the dialogs
     * @param lookAndFeelController the look and feel of the dialogs
     * @param swixLoader the loader of the dialog contents
     * @param modal whether the dialogs of the delivery are modal
     */
    public DialogManager(final DeliveryFrame frame, final LookAndFeelController lookAndFeelController,
            final SwixLoader swixLoader, final boolean modal) {
        Validator.notNull("frame", frame);
        Validator.notNull("lookAndFeelController", lookAndFeelController);
        Validator.notNull("swixLoader", swixLoader);
        this.frame = frame;
        this.lookAndFeelController = lookAndFeelController;
        this.swixLoader = swixLoader;
        this.modal = modal;
    }

    public JFrame getMainFrame() {
        return frame.getFrame();
    }

    public LookAndFeelController getLookAndFeelController() {
        return lookAndFeelController;
    }

    /**
     * Returns whether the dialogs of the delivery are modal.
     */
    public boolean getOwner() {
        return modal;
    }

    public boolean getDialogOwner() {
        return modal;
    }

    public ScreenDimension getScreenDimension() {
        return lookAndFeelController.getScreenDimension();
    }

    /**
     * Builds the dialog of the host and shows it; a modal dialog is shown until it closes.
     *
     * @param host the host of the dialog
     * @param modal whether the dialog is modal
     * @return the dialog
     */
    public JDialog openDialog(final DialogHost host, final boolean modal) {
        final String template = host.getTemplateType() == null ? host.getLabel() : host.getTemplateType().name();
        final Container content = swixLoader.render(template, host.getTemplateModel());
        final RestorableDialog dialog = host.getHandler().create(getMainFrame(), content, this);
        dialog.setModal(modal);
        synchronized (dialogs) {
            dialogs.put(host.getLabel(), dialog);
        }
        dialog.setVisible(true);
        return dialog;
    }

    public void showDialog(final DialogHost host, final boolean modal) {
        host.attach(openDialog(host, modal));
    }

    /**
     * Shows the dialog of the host.
     *
     * @param host the host of the dialog
     * @param modal whether the dialog is modal
     * @param alwaysOnTop whether the dialog stays in front of the other windows
     */
    public void showDialog(final DialogHost host, final boolean modal, final boolean alwaysOnTop) {
        final JDialog dialog = openDialog(host, modal);
        dialog.setAlwaysOnTop(alwaysOnTop);
        host.attach(dialog);
    }

    /**
     * Closes the open dialog of the given label.
     *
     * @param label the label of the dialog's host
     */
    public void closeDialog(final String label) {
        final JDialog dialog;
        synchronized (dialogs) {
            dialog = dialogs.remove(label);
        }
        if (dialog != null) {
            dialog.setVisible(false);
            dialog.dispose();
        }
    }

    public void removeDialog(final String label) {
        closeDialog(label);
    }

    /**
     * Goes on from a dialog whose time has run out, closing it.
     *
     * @param label the label of the dialog's host
     */
    public void continueDialog(final String label) {
        closeDialog(label);
    }

    /**
     * Opens the dialog of the host without waiting for it to close.
     *
     * @param host the host of the dialog
     */
    public void open(final DialogHost host) {
        showDialog(host, false);
    }

    /**
     * Shows a message and waits until it is closed.
     *
     * @param text the message
     */
    public void showMessage(final String text) {
        new MessageDialogFactoryImpl(this, null).createFromText(text).show();
    }
}
