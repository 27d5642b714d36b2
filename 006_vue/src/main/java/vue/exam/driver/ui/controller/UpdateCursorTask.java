package vue.exam.driver.ui.controller;

/**
 * Shows the cursor that the enabled state of the delivery calls for.
 */
final class UpdateCursorTask implements Runnable {

    private final DefaultUIController owner;

    UpdateCursorTask(final DefaultUIController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.frame.getFrame().setCursor(owner.currentCursor);
    }
}
