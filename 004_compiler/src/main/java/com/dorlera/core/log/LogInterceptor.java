package com.dorlera.core.log;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * While registered, hands every message logged through log4j on to a {@link LogDispatcher}:
 * debug messages only when debug is enabled, warnings as warnings, and errors, syntax errors and
 * fatal messages as errors.
 */
public class LogInterceptor extends AppenderSkeleton {

    /**
     * The level of syntax errors in compiled content, between ERROR and FATAL.
     */
    public static final Level SYNTAX_ERROR = new SyntaxErrorLevel();

    private final LogDispatcher dispatcher;
    private final boolean debugEnabled;

    public LogInterceptor(final LogDispatcher dispatcher, final boolean debugEnabled) {
        this.dispatcher = dispatcher;
        this.debugEnabled = debugEnabled;
    }

    public void register() {
        Logger.getRootLogger().addAppender(this);
    }

    public void unregister() {
        Logger.getRootLogger().removeAppender(this);
    }

    @Override
    protected void append(final LoggingEvent event) {
        final Level level = event.getLevel();
        final String message = event.getRenderedMessage();
        if (level.isGreaterOrEqual(Level.ERROR)) {
            dispatcher.dispatchError(message);
        } else if (level.isGreaterOrEqual(Level.WARN)) {
            dispatcher.dispatchWarning(message);
        } else if (level.isGreaterOrEqual(Level.INFO)) {
            dispatcher.dispatchInfo(message);
        } else if (debugEnabled) {
            dispatcher.dispatchDebug(message);
        }
    }

    @Override
    public void close() {
    }

    @Override
    public boolean requiresLayout() {
        return false;
    }

    private static final class SyntaxErrorLevel extends Level {

        private static final long serialVersionUID = 1L;

        private SyntaxErrorLevel() {
            super(ERROR_INT + 5000, "SYNTAX_ERROR", 3);
        }
    }
}
