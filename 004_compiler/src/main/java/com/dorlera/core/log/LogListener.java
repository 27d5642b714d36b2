package com.dorlera.core.log;

import org.apache.log4j.Level;

/**
 * Receives the log messages that a {@link LogDispatcher} hands on.
 */
public interface LogListener {

    void messageLogged(Level level, String message);
}
