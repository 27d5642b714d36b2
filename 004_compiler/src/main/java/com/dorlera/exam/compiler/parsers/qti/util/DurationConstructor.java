/*
 * Parses a duration string with Duration.makeDuration and returns its length in milliseconds as a
 * Long.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

import vue.exam.core.util.Duration;

/**
 * Constructor for creating a Long value the represents the duration in milliseconds.
 */
public final class DurationConstructor implements AttributeValueConstructor {
    public DurationConstructor() {
    }

    public Object makeTypedAttributeValue(String name, String value, Logger logger) {
        Long result = null;
        try {
            Duration duration = Duration.makeDuration(value);
            result = duration.getMilliseconds(false);
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        }

        return result;
    }
}
