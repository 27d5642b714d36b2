/*
 * Wraps another dialog factory. It creates the dialog through the delegate, then gives the host a
 * new OpenLatchListener and registers it on that dialog. Each create call replaces the host's
 * earlier listener reference.
 */
package vue.exam.driver.ui.generation.templating.model;

import java.awt.Container;

import javax.swing.JFrame;

import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.dialog.OpenLatchListener;
import vue.exam.driver.ui.dialog.RestorableDialog;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;

class ListenerDialogFactory implements RestorableDialogFactory {

    private final RestorableDialogFactory delegate;
    final DialogTemplateHost host;

    ListenerDialogFactory(DialogTemplateHost host, RestorableDialogFactory delegate) {
        this.host = host;
        this.delegate = delegate;
    }

    @Override
    public RestorableDialog create(JFrame parent, Container parentPanel, DialogManager dialogManager) {
        RestorableDialog dlg = delegate.create(parent, parentPanel, dialogManager);
        host.openLatchListener = new OpenLatchListener();
        dlg.addWindowListener(host.openLatchListener);
        return dlg;
    }
}
