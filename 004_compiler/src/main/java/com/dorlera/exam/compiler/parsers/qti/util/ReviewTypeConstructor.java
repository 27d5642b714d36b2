package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

import java.util.NoSuchElementException;

import vue.exam.core.content.ReviewType;

/**
 * The <code>AttributeValueConstructor</code> implementation which handles the construction
 * of a <code>ReviewType</code> object from a QTI XML attribute value.
 */
public final class ReviewTypeConstructor implements AttributeValueConstructor
{

    @Override
    public Object makeTypedAttributeValue(final String name, final String value, final Logger logger)
    {
        Object result = null;
        // An unknown value makes selectorFromString throw NoSuchElementException. It is logged and
        // null is returned.
        try
        {
            result = ReviewType.selectorFromString(value);
        }
        catch (NoSuchElementException ignored)
        {
            logger.error('\'' + value + "' is not a valid value for the '" +
                         name + "' attribute.");
        }
        return result;
    }

} // end class
