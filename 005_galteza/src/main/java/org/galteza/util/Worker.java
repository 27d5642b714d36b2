package org.galteza.util;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Processes a set of items on a number of threads. Items come from an iterator given to the
 * constructor and from {@link #enqueue}, which may be called from {@link #action} to add more
 * work. {@link #run} returns once every item is done, or the worker stops being
 * {@link #isActive active}; the first failure of an action is thrown from it.
 */
public abstract class Worker {

    private final int threads;
    private final Iterator iterator;
    private final ArrayDeque<Object> queue = new ArrayDeque<Object>();
    private int busy, count;
    private Throwable failure;

    public Worker(int threads) {
        this(threads, null);
    }

    public Worker(int threads, Iterator iterator) {
        this.threads = Math.max(1, threads);
        this.iterator = iterator;
    }

    /** Do the work for one item; count is the number of items taken before it */
    public abstract void action(Object item, int count);

    /** Whether to carry on taking items */
    public boolean isActive() {
        return true;
    }

    /** Called on each thread after it has taken its last item */
    public void completed() {
    }

    public void enqueue(Object item) {
        synchronized (queue) {
            queue.addLast(item);
            queue.notifyAll();
        }
    }

    /** Run until all items are done, on the calling thread and threads-1 others */
    public void run() {
        Thread[] others = new Thread[threads - 1];
        for (int i = 0; i < others.length; i++) {
            others[i] = new Thread(this::work, "Worker-" + i);
            others[i].setDaemon(true);
            others[i].start();
        }
        work();
        for (Thread t : others) {
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new RuntimeInterruptedException(e);
            }
        }
        if (failure instanceof RuntimeException) throw (RuntimeException)failure;
        if (failure instanceof Error) throw (Error)failure;
    }

    private void work() {
        try {
            while (true) {
                Object item;
                int n;
                synchronized (queue) {
                    while (true) {
                        if (failure != null || !isActive()) return;
                        if (!queue.isEmpty()) {
                            item = queue.pollFirst();
                            break;
                        }
                        if (iterator != null && iterator.hasNext()) {
                            item = iterator.next();
                            break;
                        }
                        if (busy == 0) {
                            queue.notifyAll();
                            return;
                        }
                        try {
                            queue.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    n = count++;
                    busy++;
                }
                try {
                    action(item, n);
                } catch (Throwable t) {
                    synchronized (queue) {
                        if (failure == null) failure = t;
                    }
                } finally {
                    synchronized (queue) {
                        busy--;
                        queue.notifyAll();
                    }
                }
            }
        } finally {
            completed();
        }
    }
}
