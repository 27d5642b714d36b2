/*
 * Converts an attribute value given in seconds, such as "2.5", to whole milliseconds, here 2500,
 * returned as an Integer. When parsing fails, the exception message is logged and 0 is returned
 * rather than null.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

public class SecondsToMillisConstructor implements AttributeValueConstructor
{
    /**
     * SecondsToMillisConstructor -- converts a double in seconds to int in milliseconds
     */
    @Override
    public Object makeTypedAttributeValue(final String name, final String value, final Logger logger)
    {
        int result = 0;

        try
        {
            Double duration = Double.parseDouble(value);
            long MillisInASecond = 1000L;
            // The cast truncates, so "1.0009" gives 1000.9 and then 1000.
            result = (int) (duration * MillisInASecond);
        }
        catch (final Exception ex)
        {
            logger.error(ex.getMessage());
        }
        return result;
    }
}
