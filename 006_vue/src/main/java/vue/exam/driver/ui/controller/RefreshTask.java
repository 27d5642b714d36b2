/*
 * A Runnable that lays out and repaints the owner's frame, which it looks up when it runs.
 */
package vue.exam.driver.ui.controller;

import javax.swing.JFrame;

/**
 * Lays out and repaints the delivery frame.
 */
final class RefreshTask implements Runnable {

    private final DefaultUIController owner;

    RefreshTask(final DefaultUIController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final JFrame frame = owner.frame.getFrame();
        frame.validate();
        frame.repaint();
    }
}
