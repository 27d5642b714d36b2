/*
 * Converts an attribute string into a Boolean, accepting only "true" or "false" in any letter
 * case.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.util.Validator;

/**
 * Constructor for creating Boolean objects.
 */
public final class BooleanConstructor implements AttributeValueConstructor {
    public BooleanConstructor() {}

    public Object makeTypedAttributeValue(String name, String value, Logger logger) {
        Validator.notEmpty("name", name);
        Validator.notEmpty("value", value);
        Validator.notNull("logger", logger);
        Boolean result = null;

        // Boolean.valueOf alone would turn any other text into false, so this check is what lets a
        // value such as "yes" be logged as an error and returned as null instead.
        if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
            result = Boolean.valueOf(value);
        } else {
            logger.error("The value of the " + name +
                    " attribute must be an Boolean (true or false)." +
                    " The value that was specified was '" + value + "'.");
        }

        return result;
    }
}
