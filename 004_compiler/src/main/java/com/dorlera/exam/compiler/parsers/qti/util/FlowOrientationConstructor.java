/*
 * Normalizes a flow orientation value to the single lowercase letter "h" or "v".
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

public final class FlowOrientationConstructor implements AttributeValueConstructor {
    private static final String HORIZONTAL = "horizontal";
    private static final String VERTICAL = "vertical";
    private static final String TARGET_HORIZONTAL = "h";
    private static final String TARGET_VERTICAL = "v";

    public FlowOrientationConstructor() {}

    public Object makeTypedAttributeValue(String name, String value, Logger logger) {
        Object result = null;

        // Full words in any case are cut to their first letter, so "Horizontal" becomes "h"; the
        // short forms below are only lowercased, so "V" becomes "v"; anything else is logged and
        // yields null.
        if (VERTICAL.equalsIgnoreCase(value) || HORIZONTAL.equalsIgnoreCase(value)) {
            result = String.valueOf(value.toLowerCase().charAt(0));
        } else if (TARGET_VERTICAL.equalsIgnoreCase(value) || TARGET_HORIZONTAL.equalsIgnoreCase(value)) {
            result = value.toLowerCase();
        } else {
            logger.error('\'' + value + "' is not a valid value for the '" + name + "' attribute.");
        }

        return result;
    }
}
