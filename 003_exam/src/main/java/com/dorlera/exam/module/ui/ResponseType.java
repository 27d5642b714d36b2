package com.dorlera.exam.module.ui;

/**
 * The types of the responses an exam component takes.
 */
public enum ResponseType {
    LOGICAL_IDENTIFIER,
    STRING,
    INTEGER,
    DECIMAL
}
