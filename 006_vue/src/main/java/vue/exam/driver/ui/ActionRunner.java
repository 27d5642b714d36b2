/*
 * Wraps an action, its event and its callback so that an executor can run the action as a plain
 * Runnable.
 */
package vue.exam.driver.ui;

import org.apache.log4j.Logger;

/**
 * Performs an accommodation action on the worker thread.
 */
final class ActionRunner implements Runnable {

    private static final Logger LOG = Logger.getLogger(ActionRunner.class);

    private final AccommodationAction action;
    private final AccommodationEvent event;
    private final ResultCallback callback;

    ActionRunner(final AccommodationAction action, final AccommodationEvent event, final ResultCallback callback) {
        this.action = action;
        this.event = event;
        this.callback = callback;
    }

    @Override
    public void run() {
        // run cannot throw a checked exception, so an interrupted action ends the task with only a
        // debug log entry.
        try {
            action.perform(event, callback);
        } catch (final InterruptedException e) {
            LOG.debug("Accommodation action interrupted", e);
        }
    }
}
