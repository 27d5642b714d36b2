/*
 * Builds a NavigatorDialog from the package-private collaborators of its NavigatorTemplate,
 * reading them at create time. It makes the dialog modal, centres it over the parent frame, and
 * adds a NavigatorOptionListener that closes the dialog under the host's label.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.dorlera.core.ui.util.UserInterfaceUtilities;

import java.awt.Container;

import javax.swing.JFrame;

import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.dialog.NavigatorDialog;
import vue.exam.driver.ui.dialog.RestorableDialog;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;

class NavigatorDialogFactory implements RestorableDialogFactory {

    final NavigatorTemplate host;

    NavigatorDialogFactory(NavigatorTemplate host) {
        this.host = host;
    }

    @Override
    public RestorableDialog create(JFrame parent, Container parentPanel, DialogManager dialogManager) {
        NavigatorDialog dialog = new NavigatorDialog(parent, host.sequencer, host.windowController, host.lookAndFeel,
                host.resourceContainer, host.stateMachine, host.leftToRight);
        // Always modal, whatever the host passes to the manager when it asks for the dialog.
        dialog.setModal(true);
        UserInterfaceUtilities.centerComponent(parent, dialog);
        dialog.addOptionListener(new NavigatorOptionListener(dialog, dialogManager, host.getLabel()));
        return dialog;
    }
}
