/*
 * Restore factory for a NavigatorDialog2 host. Every create call ignores its frame, content and
 * manager, and returns the review dialog held by the host's controller.
 */
package vue.exam.driver.ui.components;

import java.awt.Container;

import javax.swing.JFrame;

import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.dialog.RestorableDialog;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;

class DialogPresenter implements RestorableDialogFactory {

    final NavigatorDialog2 owner;

    DialogPresenter(NavigatorDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public RestorableDialog create(final JFrame frame, final Container content, final DialogManager manager) {
        return owner.owner.reviewDialog;
    }
}
