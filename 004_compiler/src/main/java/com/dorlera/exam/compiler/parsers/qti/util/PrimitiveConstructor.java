package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * The <code>AttributeValueConstructor</code> implementation which handles
 * the construction of a Java primitive type from a QTI XML attribute
 * value.
 */
public final class PrimitiveConstructor implements AttributeValueConstructor
{

    /** The constructor to be called with the XML attribute String value. */
    private final Constructor<?> constructor;

    /**
     * Only these six types are accepted. boolean and char are absent, so the constructor rejects
     * them.
     */
    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER
            = new HashMap<Class<?>, Class<?>>(10);

    static
    {
        PRIMITIVE_TO_WRAPPER.put(byte.class, java.lang.Byte.class);
        PRIMITIVE_TO_WRAPPER.put(double.class, java.lang.Double.class);
        PRIMITIVE_TO_WRAPPER.put(float.class, java.lang.Float.class);
        PRIMITIVE_TO_WRAPPER.put(int.class, Integer.class);
        PRIMITIVE_TO_WRAPPER.put(long.class, java.lang.Long.class);
        PRIMITIVE_TO_WRAPPER.put(short.class, java.lang.Short.class);
    }

    /**
     * Create an <code>AttributeValueConstructor</code> for the primitive type
     * passed as a parameter.
     *
     * @param primitive The primitive type, e.g., <code>Integer.TYPE</code>
     * @throws IllegalArgumentException if <code>primitive</code> is <code>null</code>,
     *  if <code>primitive.isPrimitive()</code> is <code>false</code>
     *  or if the primitive type is not supported
     */
    public PrimitiveConstructor(final Class<?> primitive)
    {
        if (primitive == null)
        {
            throw new IllegalArgumentException("Null: primitive");
        }
        if (! primitive.isPrimitive())
        {
            throw new IllegalArgumentException("primitive parameter is not a "
                                               + "primitive type");
        }
        // Checking membership here means getWrapper cannot reach its IllegalStateException for any
        // instance built through this constructor.
        if (! PRIMITIVE_TO_WRAPPER.containsKey(primitive))
        {
            throw new IllegalArgumentException(primitive.getName()
                                               + " primitive is not supported");
        }
        final Class<?> wrapper = getWrapper(primitive);
        try
        {
            // Each wrapper listed in the table has a public constructor taking one String. This
            // exception would only arise if a type without one were added to the table, so it is
            // rethrown unchecked.
            constructor = wrapper.getConstructor(String.class);
        }
        catch (NoSuchMethodException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Gets the Java wrapper class equivalent of <code>aClass</code>. For
     * example, <code>Integer.class</code> is the wrapper class equivalent
     * of <code>Integer.TYPE</code>.
     *
     * @param aClass A Class instance
     * @return A non-<code>null</code> Class instance
     */
    private static Class<?> getWrapper(final Class<?> aClass)
    {
        // A non-primitive class is returned unchanged.
        Class<?> result = aClass;
        if (aClass.isPrimitive())
        {
            final Class<?> wrapper = PRIMITIVE_TO_WRAPPER.get(aClass);
            if (wrapper == null)
            {
                throw new IllegalStateException("No wrapper class found "
                                                + "for <" + aClass + '>');
            }
            result = wrapper;
        }
        return result;
    }

    @Override
    public Object makeTypedAttributeValue(final String name,
                                          final String value,
                                          final Logger logger)
    {
        Object result = null;
        try
        {
            // The wrapper's String constructor does the parsing. Text such as "abc", or "300" for
            // a byte, throws inside it and surfaces as InvocationTargetException. A null value
            // also fails inside it. Every failure is logged under the attribute name, and null is
            // returned.
            result = constructor.newInstance(value);
        }
        catch (final InvocationTargetException ignored)
        {
            logger.error("Unable to set \"" + name + "\" attribute to value of \"" + value + "\".");
        }
        catch (final Exception ignored)
        {
            logger.error("Unable to set \"" + name + "\" attribute to value of \"" + value + "\".");
        }
        return result;
    }

} // end class
