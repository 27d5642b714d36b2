/*
 * Parses an insets attribute into a java.awt.Insets, accepting either one non-negative integer for
 * all four sides or four comma-separated integers. The single-value pattern is tried first, then
 * the four-value pattern; when neither matches, an error naming the attribute is logged and null
 * is returned.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.util.StringUtil;

import java.awt.Insets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InsetsConstructor implements AttributeValueConstructor {
    /**
     * Each group allows surrounding whitespace around digits only, so signs and decimals never
     * match; groups are trimmed before parsing.
     */
    private static final Pattern FOUR_VALUES =
        Pattern.compile("^(\\s*\\d+\\s*),(\\s*\\d+\\s*),(\\s*\\d+\\s*),(\\s*\\d+\\s*)$");

    private static final Pattern SINGLE_VALUE = Pattern.compile("^\\s*\\d+\\s*$");

    public InsetsConstructor() {}

    public Object makeTypedAttributeValue(String name, String value, Logger logger) {
        // A null or empty value throws instead of being logged, unlike a malformed one.
        if (StringUtil.isEmpty(value)) throw new IllegalArgumentException("Empty: value");
        Insets result = null;
        Matcher singleValueMatcher = SINGLE_VALUE.matcher(value);

        if (singleValueMatcher.matches()) {
            String insetString = singleValueMatcher.group();
            // For example " 12 " matches, trims to 12, and yields insets of 12 on every side.
            int insetValue = Integer.parseInt(insetString.trim());
            validateValue(insetValue, "inset");

            result = new Insets(insetValue, insetValue, insetValue, insetValue);
        } else {
            Matcher fourValuesMatcher = FOUR_VALUES.matcher(value);
            if (fourValuesMatcher.matches()) {
                // Group order is top, left, bottom, right, the same order the Insets constructor
                // takes, so "1,2,3,4" gives top 1, left 2, bottom 3, right 4.
                String topString = fourValuesMatcher.group(1);
                String leftString = fourValuesMatcher.group(2);
                String bottomString = fourValuesMatcher.group(3);
                String rightString = fourValuesMatcher.group(4);

                int top = Integer.parseInt(topString.trim());
                validateValue(top, "top");

                int left = Integer.parseInt(leftString.trim());
                validateValue(left, "left");

                int bottom = Integer.parseInt(bottomString.trim());
                validateValue(bottom, "bottom");

                int right = Integer.parseInt(rightString.trim());
                validateValue(right, "right");

                result = new Insets(top, left, bottom, right);
            }
        }

        if (result == null) {
            logger.error('\'' + value + "' is not a valid value for the '" + name +
                "' attribute.  The value of this attribute must be a valid inset format (i.e. '10, 10, 10, 10' or '10')," +
                " additionally each number must be greater than zero.");
        }

        return result;
    }

    /**
     * Private helper method for validating the inset value.
     *
     * @param value the value being validated.
     * @param valueName the name associated with the value.  This name will be used as part of the error message if a
     * validation error occurs.
     * @throws IllegalArgumentException if the value is less than zero.
     */
    private static void validateValue(int value, String valueName) {
        // Because the patterns admit only digits, parsed values cannot be negative; a digit string
        // beyond int range makes Integer.parseInt throw NumberFormatException before this check.
        if (value < 0) {
            throw new IllegalArgumentException("Invalid inset value, the " + valueName + " value is less than zero: " + value);
        }
    }
}
