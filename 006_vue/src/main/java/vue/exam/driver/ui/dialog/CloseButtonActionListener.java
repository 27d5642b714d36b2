/*
 * Action listener for the calculator dialog's close button: a click only calls toBack on the
 * calculator application, so the dialog is neither hidden nor disposed by this listener.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import vue.exam.driver.control.providers.appstore.CalculatorApplication;

/**
 * Puts the calculator away when the close button of its dialog is clicked.
 */
final class CloseButtonActionListener implements ActionListener {

    private final CalculatorDialog dialog;
    private final CalculatorApplication application;

    CloseButtonActionListener(final CalculatorDialog dialog, final CalculatorApplication application) {
        this.dialog = dialog;
        this.application = application;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        application.toBack();
    }
}
