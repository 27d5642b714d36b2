package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

import java.util.NoSuchElementException;

import vue.exam.driver.control.evaluators.WhiteSpace;

/**
 * The <code>AttributeValueConstructor</code> implementation which handles
 * the construction of a typed object for a QTI <code>whitespace</code>
 * attribute which is an enumerated-value type.
 */
public final class WhitespaceConstructor implements AttributeValueConstructor
{

    @Override
    public Object makeTypedAttributeValue(final String name,
                                          final String value,
                                          final Logger logger)
    {
        try
        {
            // The result is the selector's string form, not the selector object.
            return WhiteSpace.selectorFromString(value).toString();
        }
        catch (NoSuchElementException ignore)
        {
            // An unknown value is only a warning here and yields null.
            logger.warning('\'' + value + "' is not a valid value for the '" +
                           name + "' attribute.");
            return null;
        }
    }

} // end class
