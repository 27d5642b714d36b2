package vue.exam.driver.ui;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the daemon worker thread that runs the accommodation actions.
 */
final class WorkerThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(final Runnable task) {
        final Thread thread = new Thread(task, "accommodation");
        thread.setDaemon(true);
        return thread;
    }
}
