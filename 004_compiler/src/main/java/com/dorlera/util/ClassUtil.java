package com.dorlera.util;

import java.lang.reflect.InvocationTargetException;

/**
 * Reflection helpers shared by all parts.
 */
public final class ClassUtil {

    private ClassUtil() {
    }

    /**
     * A new instance of the type made by its constructor that takes one String, as in
     * makeInstance(BigInteger.class, "42").
     *
     * @throws IllegalArgumentException if the type has no such constructor or it rejects the value
     */
    public static Object makeInstance(final Class<?> type, final String value) {
        try {
            return type.getConstructor(String.class).newInstance(value);
        } catch (final InvocationTargetException ex) {
            throw new IllegalArgumentException("Unable to make a " + type.getName() + " from [" + value + "]",
                    ex.getCause());
        } catch (final ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Unable to make a " + type.getName() + " from [" + value + "]", ex);
        }
    }
}
