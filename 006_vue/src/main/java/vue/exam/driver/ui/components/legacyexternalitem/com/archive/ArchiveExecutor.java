/*
 * Runs archive work on a single worker thread, in the order it is submitted. Futures from
 * submitTask are remembered by file name through weak references. A later job for the same file
 * name first tries to cancel that task, and the job is queued only when no cancellation succeeded.
 * The submit methods and the shutdown block synchronize on this object, so no submit can
 * interleave with executor.shutdown(), and a submit after shutdown throws IllegalStateException.
 */
package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import com.dorlera.util.Validator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class ArchiveExecutor {

    private static final Category logger = Logger.getLogger(ArchiveExecutor.class);

    private final ThreadPoolExecutor executor;
    /**
     * Keyed by the task's file name, so a second task with the same name replaces the earlier
     * entry. Because the futures are held weakly, a collected future makes get() return null, and
     * cancelJob then treats it as nothing to cancel.
     */
    private final Map<String, WeakReference<Future<File>>> futures =
            new HashMap<String, WeakReference<Future<File>>>();
    private final ExecutorThreadFactory threadFactory = new ExecutorThreadFactory(1);

    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int position = 0; position < encoded.length; position++) {
            STRINGS[position] = decode(encoded[position]);
        }
    }

    // XOR-decodes an encoded string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            // The mask repeats every five characters, so position 7 uses the position-2 mask of
            // 48.
            switch (position % 5) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
        }
        return new String(chars).intern();
    }

    public ArchiveExecutor() {
        // Core and maximum pool size are both one, so tasks never run in parallel. The queue has
        // no capacity limit, so work waits rather than being turned away for lack of room.
        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        executor.setThreadFactory(threadFactory);
    }

    public synchronized void submitTask(ArchiveTask task) {
        Validator.notNull(STRINGS[10], task);

        logger.debug(String.format(STRINGS[9], getClass().getSimpleName(), task.getFileName()));
        if (executor.isShutdown()) {
            throw new IllegalStateException(String.format(STRINGS[8], task.getFileName()));
        }

        Future<File> future = executor.submit(task);
        futures.put(task.getFileName(), new WeakReference<Future<File>>(future));
    }

    public synchronized void submitJob(ArchiveJob job) {
        Validator.notNull(STRINGS[2], job);

        logger.debug(String.format(STRINGS[0], getClass().getSimpleName(), job.getFileName()));
        if (executor.isShutdown()) {
            throw new IllegalStateException(String.format(STRINGS[1], job.getFileName()));
        }

        // When cancelJob returns true, cancel(false) succeeded on the task recorded for this file
        // name, without interrupting it if it was already running, and the job itself is not
        // queued. In every other case the job goes behind any existing work: no entry, a collected
        // future, or a task already done or cancelled.
        if (!cancelJob(job)) {
            executor.submit(job);
        }
    }

    public synchronized boolean isShutdown() {
        return executor.isShutdown();
    }

    /**
     * Returns true at once if the executor is already shut down. Otherwise it stops accepting
     * work, lets queued work finish, and waits up to timeout milliseconds, returning whether the
     * executor terminated in that time. An interrupt while waiting is logged and reported as
     * false.
     */
    public boolean shutdown(long timeout) {
        if (isShutdown()) {
            logger.info(STRINGS[5]);
            return true;
        }

        logger.info(STRINGS[7]);
        threadFactory.setPriority(5);

        boolean terminated = false;
        synchronized (this) {
            executor.shutdown();
            try {
                terminated = executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e) {
                logger.error(STRINGS[4], e);
            }
        }

        logger.info(terminated ? STRINGS[6] : STRINGS[3]);

        return terminated;
    }

    private boolean cancelJob(ArchiveJob job) {
        // The entry is removed on every path, so each recorded future is consulted for
        // cancellation at most once.
        WeakReference<Future<File>> weakRef = futures.get(job.getFileName());
        if (weakRef == null) {
            futures.remove(job.getFileName());
            return false;
        }

        Future<File> future = weakRef.get();
        boolean result = (future == null ? false : future.cancel(false));
        futures.remove(job.getFileName());

        return result;
    }
}
