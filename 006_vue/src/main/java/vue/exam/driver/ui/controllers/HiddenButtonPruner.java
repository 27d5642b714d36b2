/*
 * Holds a show flag and a Swing button in a Runnable, so that
 * MultipleChoiceController.BoundComponent.pruneInputComponentIfHidden can be called with them
 * whenever the runnable is run.
 */
package vue.exam.driver.ui.controllers;

import javax.swing.AbstractButton;

final class HiddenButtonPruner implements Runnable {
    final boolean showButton;

    final AbstractButton button;

    HiddenButtonPruner(boolean showButton, AbstractButton button) {
        this.showButton = showButton;
        this.button = button;
    }

    @Override
    public void run() {
        MultipleChoiceController.BoundComponent.pruneInputComponentIfHidden(showButton, button);
    }
}
