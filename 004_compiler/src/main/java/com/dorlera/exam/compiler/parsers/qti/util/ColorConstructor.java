package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

import java.awt.Color;

import vue.exam.core.util.ColorParser;

/**
 * Uses the ColorParse class to get the color value for the supplied string value.  If this method should
 * be able to handle any of the real-world values supplied by the ColorParser object.
 */
public final class ColorConstructor implements AttributeValueConstructor {
    public ColorConstructor () {
    }

    public Object makeTypedAttributeValue(String name, String value, Logger logger) {
        Color result = null;

        // The finally block logs whenever no color results, both when getColor returns null and
        // when it throws. An exception still propagates after logging.
        try {
            result = ColorParser.getColor(value);
        } finally {
            if (result == null) {
                logger.error('\'' + value + "' is not a valid value for the '" + name + "' attribute.");
            }
        }

        return result;
    }
}
