package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

import vue.exam.driver.ui.accommodation.Trigger;

/**
 * The <code>AttributeValueConstructor</code> implementation which handles the
 * construction of a <code>String</code> array of <code>Trigger</code> names
 * from a QTI XML attribute value.
 */
public final class TriggersConstructor
        implements AttributeValueConstructor
{

    @Override
    public Object makeTypedAttributeValue(final String name,
                                          final String value,
                                          final Logger logger)
    {
        String[] result = null;
        try
        {
            // Any other value is passed through as a one-element array once Trigger.fromString
            // accepts it.
            result = new String[]{value};
            // This match is case-sensitive. It expands into two trigger names, click first.
            if ("display_or_click".equals(value))
            {
                result = new String[]{Trigger.CLICK.toString(), Trigger.DISPLAY.toString()};
            }
            else
            {
                // Validates the value; throws if it is not a known trigger
                Trigger.fromString(value);
            }
        }
        catch (final Exception ex)
        {
            // On any failure the partly built array is discarded. The error is logged with its
            // cause and null is returned.
            result = null;
            logger.error(new RuntimeException(value + " is not a valid value for the trigger attribute.", ex));
        }
        return result;
    }

} // end class
