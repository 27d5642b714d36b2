/*
 * Maps a navigation option string, in any case, to OnNavigateOption.HIDE or CLOSE through an
 * uppercase lookup table.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.OnNavigateOption;

public final class OnNavigateOptionConstructor implements AttributeValueConstructor {
    private static final Map<String, OnNavigateOption> STRING_TO_ENUM = new HashMap<String, OnNavigateOption>(2);
    static {
        STRING_TO_ENUM.put("HIDE", OnNavigateOption.HIDE);
        STRING_TO_ENUM.put("CLOSE", OnNavigateOption.CLOSE);
    }

    public OnNavigateOptionConstructor() {}

    public Object makeTypedAttributeValue(String name, String value, Logger logger) {
        OnNavigateOption result = null;

        try {
            result = STRING_TO_ENUM.get(value.toUpperCase());
        } finally {
            if (result == null) {
                logger.error('\'' + value + "' is not a valid value for the '" + name + "' attribute.");
            }
        }

        return result;
    }
}
