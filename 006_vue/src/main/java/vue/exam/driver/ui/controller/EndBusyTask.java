package vue.exam.driver.ui.controller;

/**
 * Gives the delivery frame back the cursor it had before it was busy.
 */
final class EndBusyTask implements Runnable {

    private final DefaultUIController owner;

    EndBusyTask(final DefaultUIController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.frame.getFrame().setCursor(owner.currentCursor);
    }
}
