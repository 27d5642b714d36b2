package com.dorlera.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * String helpers shared by all parts.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(final String value) {
        return value == null || value.length() == 0;
    }

    /**
     * The value's text; null gives the empty string.
     */
    public static String asString(final Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * True when the value is one or more digits.
     */
    public static boolean isNumeric(final String value) {
        return !isEmpty(value) && value.chars().allMatch(Character::isDigit);
    }

    /**
     * True when the value is digits with at most one decimal point, such as "12", "1.5" or ".5".
     */
    public static boolean isDecimal(final String value) {
        return !isEmpty(value) && value.matches("\\d*\\.?\\d*") && !".".equals(value);
    }

    /**
     * The value without any whitespace.
     */
    public static String stripWhitespace(final String value) {
        return value == null ? null : value.replaceAll("\\s", "");
    }

    /**
     * The tokens between the delimiter characters; empty tokens are skipped.
     */
    public static List<String> toTokens(final String value, final String delimiters) {
        final List<String> tokens = new ArrayList<String>();
        final StringTokenizer tokenizer = new StringTokenizer(value, delimiters);
        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }
        return tokens;
    }

    /**
     * The fields between each occurrence of the separator; empty fields are kept.
     */
    public static String[] fields(final String value, final String separator) {
        return value.split(Pattern.quote(separator), -1);
    }
}
