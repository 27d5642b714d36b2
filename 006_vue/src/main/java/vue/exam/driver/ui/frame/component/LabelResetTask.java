package vue.exam.driver.ui.frame.component;

import javax.swing.JButton;

/**
 * Hides the time remaining while timing is off.
 */
final class LabelResetTask implements Runnable {

    private final JButton button;

    LabelResetTask(final JButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.setText("");
        button.setVisible(false);
    }
}
