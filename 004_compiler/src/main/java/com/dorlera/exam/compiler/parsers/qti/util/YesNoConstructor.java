/*
 * Turns a QTI yes/no attribute value into a Boolean, matching "yes" or "no" in any letter case.
 * Any other value is logged as an error and gives null.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.util.Validator;

/**
 * QTI XML conformant yes/no Boolean attribute constructor.
 */
public final class YesNoConstructor implements AttributeValueConstructor
{

    @Override
    public Object makeTypedAttributeValue(final String name,
                                          final String value,
                                          final Logger logger)
    {
        Validator.notEmpty("name", name);
        Validator.notEmpty("value", value);
        Validator.notNull("logger", logger);
        Boolean result = null;
        if ("yes".equalsIgnoreCase(value))
        {
            result = Boolean.TRUE;
        }
        else if ("no".equalsIgnoreCase(value))
        {
            result = Boolean.FALSE;
        }
        else
        {
            // Reached for every other value, for example "true", so the true/false wording in this
            // message explains what the value means, not which spellings are accepted.
            logger.error("The value of the " +
                         name + " attribute must be a yes/no value (true or " +
                         "false). The value that was specified was '" +
                         value + "'.");
        }
        return result;
    }

} // end class
