package vue.exam.driver.ui.frame.component;

import javax.swing.JButton;

/**
 * Enables the strikethrough button when the current item can be marked up.
 */
final class StrikethroughUpdateTask implements Runnable {

    private final JButton button;
    private final boolean active;

    StrikethroughUpdateTask(final JButton button, final boolean active) {
        this.button = button;
        this.active = active;
    }

    @Override
    public void run() {
        button.setEnabled(active);
    }
}
