/*
 * Recognizes only ComparisonTest.EQUALITY, matched exactly and case-sensitively against its
 * toString text; any other value logs a warning naming the attribute and returns null.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

import vue.exam.core.content.ComparisonTest;

/**
 * Constructor for ComparisonTest attribute value objects.
 */
public final class ComparisonTestAttributeValueConstructor implements AttributeValueConstructor {
    public Object makeTypedAttributeValue(String name, String value, Logger logger) {
        if (value.equals(ComparisonTest.EQUALITY.toString())) {
            return ComparisonTest.EQUALITY;
        }

        logger.warning("Unhandled attribute: " + name);
        return null;
    }
}
