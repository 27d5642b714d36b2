package com.dorlera.exam.compiler;

/**
 * Logs information about the compile process.  Exceptions that are caught during the
 * compile process are logged as errors.
 */
public interface Logger {

    /**
     * Logs an error.
     * @param theMessage message describing the error
     */
    void error(String theMessage);

    /**
     * Logs the given Throwable as an error.
     * @param theError throwable to log as an error
     */
    void error(Throwable theError);

    /**
     * Logs a note.
     * @param theMessage message describing the note
     */
    void note(String theMessage);

    /**
     * Logs a warning.
     * @param theMessage message describing the warning
     */
    void warning(String theMessage);
}
