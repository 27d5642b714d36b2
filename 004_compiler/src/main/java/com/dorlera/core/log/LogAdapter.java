/*
 * Configures log4j's root logger directly, with static calls and no state of its own. Console and
 * file appenders share one pattern: an ISO 8601 timestamp, the level and the message, separated by
 * colons. setDebugEnabled switches the root level between DEBUG and INFO, and reset removes every
 * appender, so the calls can be combined in any order.
 */
package com.dorlera.core.log;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Sets up log4j's root logger. Lines look like "2013-05-02 10:15:00,123:INFO :message".
 */
public final class LogAdapter {

    private static final String PATTERN = "%d{ISO8601}:%p :%m%n";

    private LogAdapter() {
    }

    public static void addConsoleAppender() {
        // Each call adds a new appender, so calling it twice prints every line twice.
        Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout(PATTERN)));
    }

    public static void addFileAppender(final File file) throws IOException {
        // The false append flag truncates an existing file instead of adding to it.
        Logger.getRootLogger().addAppender(new FileAppender(new PatternLayout(PATTERN), file.getPath(), false));
    }

    public static void setDebugEnabled(final boolean enabled) {
        // Disabling debug means INFO, not OFF, so info, warnings and errors still pass.
        Logger.getRootLogger().setLevel(enabled ? Level.DEBUG : Level.INFO);
    }

    public static boolean isDebugEnabled() {
        return Logger.getRootLogger().isDebugEnabled();
    }

    /**
     * Closes and removes every appender of the root logger.
     */
    public static void reset() {
        // Without this, repeated set-up would stack more appenders on the root logger.
        Logger.getRootLogger().removeAllAppenders();
    }
}
