package com.dorlera.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers shared by all parts.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * The value rounded to that many decimal places by the rule.
     */
    public static double roundTo(final double value, final int precision, final RoundingMode rule) {
        return BigDecimal.valueOf(value).setScale(precision, rule).doubleValue();
    }

    /**
     * The value with exactly that many decimal places, e.g. 29.97 with 1 gives "30.0".
     */
    public static String formatDouble(final double value, final int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
