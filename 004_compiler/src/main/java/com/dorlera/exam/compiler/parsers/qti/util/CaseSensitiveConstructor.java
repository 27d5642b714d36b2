/*
 * Maps the keywords "yescase" and "nocase" to Boolean TRUE and FALSE; any other value is logged as
 * an error against the attribute name and yields null.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Constructs a java.lang.Boolean object for the provided attribute.
 */
public final class CaseSensitiveConstructor implements AttributeValueConstructor {
    private static final Map<String, Boolean> CASE_VALUES = new HashMap<String, Boolean>();

    static {
        CASE_VALUES.put("yescase", Boolean.TRUE);
        CASE_VALUES.put("nocase", Boolean.FALSE);
    }

    public CaseSensitiveConstructor() {
    }

    public Object makeTypedAttributeValue(String name, String value, Logger logger) {
        // Lowercasing first lets "NoCase" or "YESCASE" match the lowercase keys; a null value
        // throws NullPointerException here.
        String key = value.toLowerCase();
        if (!CASE_VALUES.containsKey(key)) {
            logger.error("'" + value + "' is not a valid value for the '" + name + "' attribute.");
            return null;
        } else {
            return CASE_VALUES.get(key);
        }
    }
}
