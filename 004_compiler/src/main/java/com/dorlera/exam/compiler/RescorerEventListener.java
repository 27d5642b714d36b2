package com.dorlera.exam.compiler;

/**
 * Receives callbacks as a rescore starts, fails or completes.
 */
public interface RescorerEventListener
{
    /** Called when the rescore starts. */
    void rescoreStarted();

    /** Called after the rescore encounters an error. */
    void rescoreErrored();

    /** Called at the end of a successful rescore. */
    void rescoreCompleted();
}
