/*
 * Wraps a millisecond count since the epoch. compareTo, equals and hashCode read only that one
 * field, so equal dates compare as 0 and share a hash code. now() reads the system clock. toString
 * builds a new SimpleDateFormat on every call, so no formatter is shared between threads, and it
 * formats in the JVM's default time zone.
 */
package com.dorlera.util;

import java.io.Serializable;
import java.text.SimpleDateFormat;

/**
 * An immutable point in time, in milliseconds since the epoch.
 */
public final class Date implements Comparable<Date>, Serializable {

    private static final long serialVersionUID = 1L;

    private final long time;

    public Date(final long time) {
        this.time = time;
    }

    public static Date now() {
        return new Date(System.currentTimeMillis());
    }

    public long getTime() {
        return time;
    }

    @Override
    public int compareTo(final Date other) {
        return Long.compare(time, other.time);
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof Date && ((Date) other).time == time;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(time);
    }

    /**
     * The local time as "yyyy-MM-dd HH:mm:ss".
     */
    @Override
    public String toString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(time));
    }
}
