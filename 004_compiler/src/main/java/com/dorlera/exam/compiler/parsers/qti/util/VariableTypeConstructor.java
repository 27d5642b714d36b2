package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

import java.util.NoSuchElementException;

import vue.exam.driver.control.evaluators.VariableType;

/**
 * The <code>AttributeValueConstructor</code> implementation which handles the
 * construction of a <code>VariableType</code> object from a QTI XML
 * attribute value.
 */
public final class VariableTypeConstructor
        implements AttributeValueConstructor
{

    @Override
    public Object makeTypedAttributeValue(final String name,
                                          final String value,
                                          final Logger logger)
    {
        Object result = null;
        try
        {
            // An unknown value makes selectorFromString throw NoSuchElementException. It is logged
            // as an error and null is returned.
            result = VariableType.selectorFromString(value);
        }
        catch (NoSuchElementException ignored)
        {
            logger.error('\'' + value + "' is not a valid value for the '" +
                         name + "' attribute.");
        }
        return result;
    }

} // end class
