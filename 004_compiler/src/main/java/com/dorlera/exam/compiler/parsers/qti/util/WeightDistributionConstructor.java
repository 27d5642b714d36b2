package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.util.Validator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import vue.exam.core.content.AttributeKey;

/**
 * The <code>AttributeValueConstructor</code> implementation which checks
 * a QTI weight distribution attribute value against the set of valid
 * directions and returns it unchanged.
 */
public class WeightDistributionConstructor implements AttributeValueConstructor
{
    /**
     * The directions are lower case and the value is lower-cased only for this check.
     */
    private static final Collection<String> VALID_VALUES = Collections.unmodifiableCollection(new HashSet<String>(Arrays.asList("right",
            "left",
            "top",
            "bottom",
            "leading",
            "trailing")));

    /**
     * Validates the String parameter and returns it unchanged. Any
     * problems encountered are passed to the <code>logger</code>.
     *
     * @param key    The attribute key
     * @param value  The non-empty XML attribute value
     * @param logger The non-<code>null</code> attribute processing logger
     * @return The <code>value</code> parameter
     */
    @Override
    public Object makeTypedAttributeValue(final String key, final String value, final Logger logger)
    {
        Validator.notEmpty("name", key);
        Validator.notEmpty("value", value);
        Validator.notNull("logger", logger);
        // An invalid value is logged but still returned. Case is never normalised, so "Left"
        // passes and comes back as "Left".
        if (!VALID_VALUES.contains(value.toLowerCase()))
        {
            // The message names the weight distribution label rather than the key passed in.
            logger.error("Unable to set attribute " + AttributeKey.WEIGHT_DISTRIBUTION.getLabel() + " to value '" + value + "'. Value must be one of:" + VALID_VALUES.toString());
        }
        return value;
    }
}
