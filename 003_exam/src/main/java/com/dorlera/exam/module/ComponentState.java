package com.dorlera.exam.module;

/**
 * The state of an exam component that is kept as a candidate's response.
 */
public interface ComponentState {
}
