/*
 * Only the closing event is handled; other window events fall to WindowAdapter's empty methods.
 * The listener keeps the one calculator it was given for its whole life.
 */
package vue.exam.driver.control.providers.appstore;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stops the calculator when the candidate closes its dialog.
 */
final class DialogWindowListener extends WindowAdapter {

    private final CalculatorApplication application;

    DialogWindowListener(final CalculatorApplication application) {
        this.application = application;
    }

    @Override
    public void windowClosing(final WindowEvent event) {
        application.stop();
    }
}
