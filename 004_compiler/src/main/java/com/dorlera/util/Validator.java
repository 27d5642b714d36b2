/*
 * Argument checks that return nothing: a call that returns normally means the check passed.
 * notEmpty and isAssignableFrom run notNull first, and so does positive, so a null value fails
 * with the "cannot be null" message before any check of their own. Each message is built by
 * concatenation, so a null name shows up as "null" in the text.
 */
package com.dorlera.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Argument checks shared by all parts. Each check throws an IllegalArgumentException naming the
 * argument when it fails.
 */
public final class Validator {

    private Validator() {
    }

    public static void notNull(final String name, final Object value) {
        if (value == null) {
            throw new IllegalArgumentException(name + " cannot be null");
        }
    }

    /**
     * Null fails, and so do an empty string, collection, map or array.
     */
    public static void notEmpty(final String name, final Object value) {
        notNull(name, value);
        final boolean empty;
        if (value instanceof CharSequence) {
            empty = ((CharSequence) value).length() == 0;
        } else if (value instanceof Collection) {
            empty = ((Collection<?>) value).isEmpty();
        } else if (value instanceof Map) {
            empty = ((Map<?, ?>) value).isEmpty();
        } else {
            // Any other non-null object is never empty, for example an Integer 0 or a plain bean.
            // Only arrays reach the length check, and Array.getLength also handles primitive
            // arrays, so a new int[0] fails.
            empty = value.getClass().isArray() && Array.getLength(value) == 0;
        }
        if (empty) {
            throw new IllegalArgumentException(name + " cannot be empty");
        }
    }

    public static void isEqual(final String name, final Object expected, final Object actual) {
        // A null expected passes only a null actual. Otherwise expected.equals decides the result,
        // so isEqual("n", 1, 1L) fails because Integer.equals rejects a Long.
        if (expected == null ? actual != null : !expected.equals(actual)) {
            throw new IllegalArgumentException(name + " must be [" + expected + "] but is [" + actual + "]");
        }
    }

    public static void isAssignableFrom(final String name, final Class<?> expected, final Class<?> actual) {
        notNull(name, actual);
        if (!expected.isAssignableFrom(actual)) {
            throw new IllegalArgumentException(name + " must be a " + expected.getName() + " but is a " + actual.getName());
        }
    }

    public static void notNegative(final String name, final double value) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative: " + value);
        }
    }

    public static void notZero(final String name, final double value) {
        if (value == 0) {
            throw new IllegalArgumentException(name + " cannot be zero");
        }
    }

    public static void positive(final String name, final Number value) {
        notNull(name, value);
        if (value.doubleValue() <= 0) {
            throw new IllegalArgumentException(name + " must be positive: " + value);
        }
    }
}
