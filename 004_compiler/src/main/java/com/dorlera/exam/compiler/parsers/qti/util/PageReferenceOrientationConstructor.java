/*
 * Maps a QTI alignment attribute value, in any letter case, to a PageReferenceOrientation through
 * a fixed lookup table built once when the class loads. makeTypedAttributeValue lowercases the
 * value and looks it up in that table. When the value is null or not a known key, it logs an error
 * and returns null.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.PageReferenceOrientation;

/**
 * The <code>AttributeValueConstructor</code> implementation which handles the
 * construction of a <code>PageReferenceOrientation</code> object from a QTI
 * XML attribute value.
 */
public final class PageReferenceOrientationConstructor
        implements AttributeValueConstructor
{

    private static final Map<String, PageReferenceOrientation> ALIGNMENT_TO_ORIENTATION
            = createAlignmentToOrientationMap();

    private static Map<String, PageReferenceOrientation> createAlignmentToOrientationMap()
    {
        final Map<String, PageReferenceOrientation> result =
                new HashMap<String, PageReferenceOrientation>(8);

        // Several spellings share one orientation: "horizontal" and "top" both give REFERENCE_TOP,
        // and "vertical" gives REFERENCE_LEADING just as "leading" does.
        result.put("horizontal", PageReferenceOrientation.REFERENCE_TOP);
        result.put("top", PageReferenceOrientation.REFERENCE_TOP);
        result.put("bottom", PageReferenceOrientation.REFERENCE_BOTTOM);
        result.put("vertical", PageReferenceOrientation.REFERENCE_LEADING);
        result.put("left", PageReferenceOrientation.REFERENCE_LEFT);
        result.put("right", PageReferenceOrientation.REFERENCE_RIGHT);
        result.put("leading", PageReferenceOrientation.REFERENCE_LEADING);
        result.put("trailing", PageReferenceOrientation.REFERENCE_TRAILING);

        return result;
    }

    @Override
    public Object makeTypedAttributeValue(final String name,
                                          final String value,
                                          final Logger logger)
    {
        PageReferenceOrientation result = null;
        if (value != null)
        {
            // Keys are stored in lowercase, so "Bottom" is lowered to "bottom" and yields
            // REFERENCE_BOTTOM.
            result = ALIGNMENT_TO_ORIENTATION.get(value.toLowerCase());
        }
        if (result == null)
        {
            // A null value also lands here because result stays null, and the message then shows
            // 'null'.
            logger.error('\'' + value + "' is not a valid value for the '" +
                         name + "' attribute.");
        }
        return result;
    }

} // end class
