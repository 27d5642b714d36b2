/*
 * Wraps another dialog factory and moves each dialog it creates to (-3000, -3000), far up and to
 * the left of the screen origin.
 */
package vue.exam.driver.ui.generation.templating.model;

import java.awt.Container;

import javax.swing.JFrame;

import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.dialog.RestorableDialog;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;

class OffscreenDialogFactory implements RestorableDialogFactory {

    private final RestorableDialogFactory delegate;

    OffscreenDialogFactory(RestorableDialogFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public RestorableDialog create(JFrame parent, Container parentPanel, DialogManager dialogManager) {
        RestorableDialog dlg = delegate.create(parent, parentPanel, dialogManager);
        dlg.setLocation(-3000, -3000);
        return dlg;
    }
}
