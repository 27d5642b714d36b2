package org.galteza.util;

import java.util.Arrays;

/**
 * An immutable group of objects, equal to another with equal members.
 */
public final class Tuple {
    private final Object[] values;

    public Tuple(Object a, Object b) {
        values = new Object[] { a, b };
    }

    public Object get(int i) { return values[i]; }

    public boolean equals(Object o) {
        return o instanceof Tuple && Arrays.equals(values, ((Tuple)o).values);
    }

    public int hashCode() { return Arrays.hashCode(values); }

    public String toString() { return Arrays.toString(values); }
}
