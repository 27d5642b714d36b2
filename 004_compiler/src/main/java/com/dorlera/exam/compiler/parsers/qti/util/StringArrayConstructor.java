package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.util.Validator;

/**
 * The <code>AttributeValueConstructor</code> implementation which handles
 * the construction of a <code>String</code> array from a QTI XML attribute
 * String value.
 */
public final class StringArrayConstructor implements AttributeValueConstructor
{

    /** The regular expression to be passed to <code>String.split(...)</code>. */
    private final String regex;

    /**
     * Creates <code>StringArrayConstructor</code> which splits an
     * XML String attribute value using the <code>delimiter</code> parameter.
     *
     * @param delimiter A non-<code>null</code>, non-empty regular expression delimiter
     */

    public StringArrayConstructor(final String delimiter)
    {

        //
        //  Note length of the delimiter.  String.split(...) is a regular expression
        //  comparison and single characters may have special meaning making the
        //  string length checking more complicated.
        Validator.notEmpty("delimiter", delimiter);
        // The delimiter is used as a regular expression. "|" or "." must be escaped by the caller
        // to split on the literal character.
        regex = delimiter;
    }

    @Override
    public Object makeTypedAttributeValue(final String name,
                                          final String value,
                                          final Logger logger)
    {
        // split drops trailing empty strings: "a,b,," split on "," gives {"a", "b"}. An empty
        // value gives a one-element array holding "". A null value throws NullPointerException.
        return value.split(regex);
    }

} // end class
