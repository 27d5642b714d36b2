/*
 * Converts a font style name into the matching java.awt.Font style constant, PLAIN, BOLD or
 * ITALIC, by looking it up in a case-insensitive map.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.util.Validator;

import java.awt.Font;
import java.util.Map;

import vue.exam.core.util.CaseInsensitiveMap;

/**
 * The FontStyleConstructor converts QTI string font styles into translator supported styles.
 */
public class FontStyleConstructor implements AttributeValueConstructor {
    private static final Map<String, Integer> styleToConstant = new CaseInsensitiveMap();

    static {
        styleToConstant.put("normal", Font.PLAIN);
        styleToConstant.put("bold", Font.BOLD);
        styleToConstant.put("italic", Font.ITALIC);
    }

    public FontStyleConstructor() {}
    public Object makeTypedAttributeValue(String name, String value, Logger logger) {
        Validator.notNull("logger", logger);
        // A null value becomes the empty string so the lookup still runs and returns null without
        // logging, since no empty key is stored. An unknown non-null name such as " Heavy " is
        // trimmed, logged as an error, and also returns null.
        String style = value == null? "" : value.trim();
        if (value != null && !styleToConstant.containsKey(style)) {
            StringBuilder msg = new StringBuilder("The style attribute supplied ");
            msg.append(" was \"");
            msg.append(style);
            msg.append("\", required one of [");
            msg.append("normal"); msg.append(", ");
            msg.append("bold"); msg.append(", or ");
            msg.append("italic");
            msg.append("]");
            logger.error(msg.toString());
        }

        return styleToConstant.get(style);
    }
}
