/*
 * Converts an attribute string into a BooleanOperation selector. If selectorFromString throws
 * NoSuchElementException, the value and attribute name are logged as an error and null is returned
 * in place of a result.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

import java.util.NoSuchElementException;

import vue.exam.core.content.BooleanOperation;

public final class BooleanOperationConstructor implements AttributeValueConstructor {
    public BooleanOperationConstructor() {}

    public Object makeTypedAttributeValue(String name, String value, Logger logger) {
        Object result = null;

        try {
            result = BooleanOperation.selectorFromString(value);
        } catch (NoSuchElementException ignored) {
            logger.error('\'' + value + "' is not a valid value for the '" + name + "' attribute.");
        }

        return result;
    }
}
