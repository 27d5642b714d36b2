package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>AttributeValueConstructor</code> implementation which handles the construction
 * of a boolean value from a QTI XML attribute such as "cardinality" value on the
 * response_label.  Maybe more correctly should return an Enumerated ResponseCardinality.
 * Currently it just sends back a Boolean 'multiple' is true, 'single' is false
 */
public class ResponseCardinalityConstructor implements AttributeValueConstructor
{
    /**
     * Keys are lower case; the value is lower-cased before lookup, so "Multiple" yields TRUE.
     */
    private static final Map<String, Boolean> CARDINALITY = new HashMap<String, Boolean>();

    static
    {
        CARDINALITY.put("multiple", Boolean.TRUE);
        CARDINALITY.put("single", Boolean.FALSE);
    }

    @Override
    public Object makeTypedAttributeValue(final String name, final String value, final Logger logger)
    {
        if (value != null && CARDINALITY.containsKey(value.toLowerCase()))
        {
            return CARDINALITY.get(value.toLowerCase());
        }
        // A null or unknown value is only a warning. The result is null, not FALSE, so callers can
        // tell an unusable value from "single".
        logger.warning('\'' + value + "' is not a valid value for the '" +
                     name + "' attribute.");
        //--TODO: make Enum type
        return null;
    }
}
