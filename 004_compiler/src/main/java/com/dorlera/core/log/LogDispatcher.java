/*
 * Fans out messages at four log4j levels to the listeners registered at the time of each call.
 * Every dispatch method funnels into dispatch(), which calls each listener in the order it was
 * registered.
 */
package com.dorlera.core.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Level;

/**
 * Hands each log message on to every registered {@link LogListener}.
 */
public class LogDispatcher {

    /**
     * A copy-on-write list lets a listener register or remove listeners while a message is being
     * dispatched. That dispatch keeps iterating over the list as it was when it began. The same
     * listener added twice receives each message twice.
     */
    private final List<LogListener> listeners = new CopyOnWriteArrayList<LogListener>();

    public void addListener(final LogListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final LogListener listener) {
        // Removes one registration. A listener added twice stays registered once.
        listeners.remove(listener);
    }

    public void dispatchDebug(final String message) {
        dispatch(Level.DEBUG, message);
    }

    public void dispatchInfo(final String message) {
        dispatch(Level.INFO, message);
    }

    public void dispatchWarning(final String message) {
        dispatch(Level.WARN, message);
    }

    public void dispatchError(final String message) {
        dispatch(Level.ERROR, message);
    }

    private void dispatch(final Level level, final String message) {
        // A listener that throws stops the remaining listeners from receiving that message.
        for (final LogListener listener : listeners) {
            listener.messageLogged(level, message);
        }
    }
}
