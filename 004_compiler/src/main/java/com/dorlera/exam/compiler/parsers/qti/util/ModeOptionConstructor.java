/*
 * Converts an attribute string into a ModeOption selector. If selectorFromString throws
 * NoSuchElementException, the value and attribute name are logged as an error and null is
 * returned.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

import java.util.NoSuchElementException;

import vue.exam.core.content.ModeOption;

public final class ModeOptionConstructor implements AttributeValueConstructor {
    public ModeOptionConstructor() {}

    public Object makeTypedAttributeValue(String name, String value, Logger logger) {
        Object result = null;

        try {
            result = ModeOption.selectorFromString(value);
        } catch (NoSuchElementException ignored) {
            logger.error('\'' + value + "' is not a valid value for the '" + name + "' attribute.");
        }

        return result;
    }
}
