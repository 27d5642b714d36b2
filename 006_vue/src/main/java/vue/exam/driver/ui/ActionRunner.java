package vue.exam.driver.ui;

import org.apache.log4j.Logger;

/**
 * Performs an accommodation action on the worker thread.
 */
final class ActionRunner implements Runnable {

    private static final Logger LOG = Logger.getLogger(ActionRunner.class);

    private final Action2 action;
    private final AccommodationEvent event;
    private final ResultCallback callback;

    ActionRunner(final Action2 action, final AccommodationEvent event, final ResultCallback callback) {
        this.action = action;
        this.event = event;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            action.perform(event, callback);
        } catch (final InterruptedException e) {
            LOG.debug("Accommodation action interrupted", e);
        }
    }
}
