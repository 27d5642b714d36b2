package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

/**
 * The <code>AttributeValueConstructor</code> implementation which handles
 * the construction of an <code>Integer</code> weight from a QTI XML
 * attribute value given as a percentage such as "50%".
 */
public class WeightConstructor implements AttributeValueConstructor
{
    /**
     * Turns a percentage String into an <code>Integer</code> weight. Any
     * problems encountered are passed to the <code>logger</code>.
     *
     * @param key    The attribute key
     * @param value  The non-empty XML attribute value
     * @param logger The non-<code>null</code> attribute processing logger
     * @return The parsed weight, or <code>null</code> if it could not be parsed
     */
    @Override
    public Object makeTypedAttributeValue(final String key, final String value, final Logger logger)
    {
        // Null or empty arguments fail in Validator before parsing. Only parse problems reach the
        // logger.
        Validator.notEmpty("name", key);
        Validator.notEmpty("value", value);
        Validator.notNull("logger", logger);

        Integer weight = null;
        try
        {
            weight = parseWeight(value);
        }
        catch (final Exception ignored)
        {
            logger.error(value + " is not a valid value for attribute key: " + key);
        }

        // When parseWeight throws, both messages are logged. When it just returns null, only this
        // one is. A weight of "0%" is logged here yet still returned as 0.
        if(weight == null || weight <= 0)
        {
            logger.error(value + " is not a valid percentage.");
        }

        return weight;
    }
    
    private static Integer parseWeight(final String attributeString)
    {
        Integer result = null;
        // Only a trailing "%" is accepted: "50%" gives 50, while "50" gives null.
        if(attributeString.endsWith("%"))
        {
            final String value = attributeString.substring(0, attributeString.length() - 1);
            if(StringUtil.isNumeric(value))
            {
                // Digits that pass isNumeric but exceed int range make Integer.valueOf throw
                // NumberFormatException. The caller catches it.
                result = Integer.valueOf(value);
            }
        }
        return result;
    }
}
