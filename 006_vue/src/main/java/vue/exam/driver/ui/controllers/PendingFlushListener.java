/*
 * On each trigger, flushes the essay controller's pending input while holding its pendingLock, and
 * skips the flush when nothing is pending.
 */
package vue.exam.driver.ui.controllers;

/**
 * Flushes the pending input of the essay controller when triggered.
 */
class PendingFlushListener implements TriggerListener {
    private PendingFlushListener(final EssayController controller) {
        owner = controller;
    }

    PendingFlushListener(final EssayController controller, final EmptyHolder marker) {
        this(controller);
    }


    @Override
    public void onTrigger() {
        // The size check and the flush happen under one lock, so code that also locks pendingLock
        // cannot change the pending input between them.
        synchronized(owner.pendingLock) {
            if (owner.pendingInput.size() > 0) {
                owner.flushPending();
            }
        }
    }

    final EssayController owner;

}
