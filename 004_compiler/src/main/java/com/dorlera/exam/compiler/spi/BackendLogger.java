/*
 * Adapts the compiler Logger interface onto a Backend. Each logging call checks its argument first
 * and then forwards it unchanged to the Backend method of the same name, so the backend only ever
 * receives non-empty messages and non-null throwables.
 */
package com.dorlera.exam.compiler.spi;

import com.dorlera.exam.compiler.Backend;
import com.dorlera.exam.compiler.Logger;
import com.dorlera.util.StringUtil;

/**
 * An implementation of {@link Logger} that delegates to a {@link Backend}.
 */
public final class BackendLogger implements Logger {
    private final Backend backend;

    /**
     * Construct the instance.
     *
     * @param backend the backend implementation that will receive the notifications.
     */
    public BackendLogger(final Backend backend) {
        // The backend is required when the logger is built, so the logging methods never have to
        // check it for null.
        if (backend == null) {
            throw new IllegalArgumentException("Null: backend");
        }

        this.backend = backend;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void error(final String message) {
        // An empty message is rejected before anything reaches the backend; StringUtil.isEmpty
        // decides what counts as empty.
        if (StringUtil.isEmpty(message)) {
            throw new IllegalArgumentException("Empty: message");
        }

        backend.error(message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void error(final Throwable ex) {
        if (ex == null) {
            throw new IllegalArgumentException("Null: ex");
        }

        backend.error(ex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void note(final String message) {
        if (StringUtil.isEmpty(message)) {
            throw new IllegalArgumentException("Empty: message");
        }

        backend.note(message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void warning(final String message) {
        if (StringUtil.isEmpty(message)) {
            throw new IllegalArgumentException("Empty: message");
        }

        backend.warning(message);
    }
}
