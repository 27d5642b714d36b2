package vue.exam.driver.ui.controller;

import java.awt.Cursor;

/**
 * Shows the wait cursor over the delivery frame while it is busy.
 */
final class ShowWaitCursorTask implements Runnable {

    private final DefaultUIController owner;

    ShowWaitCursorTask(final DefaultUIController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.frame.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
}
