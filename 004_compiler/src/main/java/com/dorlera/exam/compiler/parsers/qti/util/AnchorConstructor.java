/*
 * Turns an attribute string into an Anchor by trimming it and passing it to Anchor.fromString; a
 * null or empty value throws IllegalArgumentException instead of being logged.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.util.StringUtil;

import vue.exam.driver.ui.util.Anchor;

public class AnchorConstructor implements AttributeValueConstructor {
    public AnchorConstructor() {
    }

    public Object makeTypedAttributeValue(String name, String value, Logger logger) {
        if (StringUtil.isEmpty(value)) throw new IllegalArgumentException("Enpty: anchorString");
        return Anchor.fromString(value.trim());
    }
}
