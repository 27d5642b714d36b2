/*
 * Reads an input stream line by line and routes each line to a LogDispatcher at info, warning,
 * debug or error level. run() wraps the stream in a buffered reader and hands every line to
 * parseAndDispatch. That method asks the four nested contexts in turn whether the line starts with
 * a timestamp and their level tag. The first context that matches becomes the current one and
 * receives the line; a line that no context matches goes to whichever context matched last,
 * starting from info.
 */
package com.dorlera.exam.compiler;

import com.dorlera.core.log.LogDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;

public final class StreamOutputStrategy implements Runnable {

    /**
     * Timestamp prefix: four digits, dash, two digits, dash, two digits and a space, then three
     * two-digit groups and a three-digit group. The unescaped dots between the time groups match
     * any single character, so colon or period separators both pass.
     */
    private static final String DATETIME_MASK = "\\d\\d\\d\\d-\\d\\d-\\d\\d \\d\\d.\\d\\d.\\d\\d.\\d\\d\\d";

    /**
     * Shared across lines and reassigned by parseAndDispatch; it starts as the info context, so
     * untagged lines that come before any tagged one are logged as info.
     */
    private DispatchContext currentContext;
    private final Collection<DispatchContext> contexts;
    private final LogDispatcher dispatcher;
    private final InputStream stream;

    public StreamOutputStrategy(final InputStream stream, final LogDispatcher dispatcher, final boolean debugEnabled) {
        this.stream = stream;
        this.dispatcher = dispatcher;

        currentContext = new InfoContext(dispatcher);

        // Contexts are tried in this order and the first whose pattern matches wins; the
        // InfoContext added first is the same instance as the starting currentContext.
        contexts = new ArrayList<DispatchContext>(4);
        contexts.add(currentContext);
        contexts.add(new WarningContext(dispatcher));
        contexts.add(new DebugContext(dispatcher, debugEnabled));
        contexts.add(new ErrorContext(dispatcher));
    }

    private void parseAndDispatch(final String message) {
        for (final DispatchContext context : contexts) {
            if (context.canDispatch(message)) {
                currentContext = context;
                break;
            }
        }

        // Runs even when nothing matched, so an untagged line, such as a stack trace frame after
        // an ERROR line, is also sent to dispatchError.
        currentContext.dispatch(message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        try {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

            String line = reader.readLine();
            while (line != null) {
                parseAndDispatch(line);
                line = reader.readLine();
            }

        } catch (final IOException ioe) {
            // A read failure stops the loop; lines already read have been dispatched, and only the
            // exception message is reported.
            dispatcher.dispatchError(ioe.getMessage());
        }
    }

    private static final class DebugContext implements DispatchContext {

        /**
         * Unlike the other levels, DEBUG needs exactly one space before the colon.
         */
        private static final String MESSAGE_MASK = DATETIME_MASK + ":DEBUG :.*";

        private final boolean debugEnabled;
        private final LogDispatcher dispatcher;

        private DebugContext(final LogDispatcher dipatcher, final boolean debugEnabled) {
            super();
            this.dispatcher = dipatcher;
            this.debugEnabled = debugEnabled;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean canDispatch(final String message) {
            return message.matches(MESSAGE_MASK);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void dispatch(final String message) {
            // A debug line still becomes the current context when debugging is off, so it is
            // dropped, along with any untagged lines that follow it.
            if (debugEnabled) {
                dispatcher.dispatchDebug(message);
            }
        }
    }

    private static interface DispatchContext {

        boolean canDispatch(String message);

        void dispatch(String message);
    }

    private static final class ErrorContext implements DispatchContext {

        private static final String MESSAGE_MASK = DATETIME_MASK + ":ERROR ?:.*";

        private final LogDispatcher dispatcher;

        private ErrorContext(final LogDispatcher dipatcher) {
            super();
            this.dispatcher = dipatcher;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean canDispatch(final String message) {
            return message.matches(MESSAGE_MASK);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void dispatch(final String message) {
            dispatcher.dispatchError(message);
        }
    }

    private static final class InfoContext implements DispatchContext {

        private static final String MESSAGE_MASK = DATETIME_MASK + ":INFO ?:.*";

        private final LogDispatcher dispatcher;

        private InfoContext(final LogDispatcher dipatcher) {
            super();
            this.dispatcher = dipatcher;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean canDispatch(final String message) {
            return message.matches(MESSAGE_MASK);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void dispatch(final String message) {
            dispatcher.dispatchInfo(message);
        }
    }

    private static final class WarningContext implements DispatchContext {

        /**
         * Accepts WARN or WARNING, each with an optional space before the colon.
         */
        private static final String MESSAGE_MASK = DATETIME_MASK + ":WARN(ING)? ?:.*";

        private final LogDispatcher dispatcher;

        private WarningContext(final LogDispatcher dipatcher) {
            super();
            this.dispatcher = dipatcher;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean canDispatch(final String message) {
            return message.matches(MESSAGE_MASK);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void dispatch(final String message) {
            dispatcher.dispatchWarning(message);
        }
    }

}
