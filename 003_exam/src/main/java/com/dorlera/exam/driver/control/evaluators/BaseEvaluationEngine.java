/*
 * Base for evaluators that gives subclasses a parser from a rounding-mode name to a RoundingMode.
 */
package com.dorlera.exam.driver.control.evaluators;

import java.math.RoundingMode;
import java.util.Map;

public abstract class BaseEvaluationEngine implements Evaluator {

    private Map<String, Computer> nameToComputer;


    protected static RoundingMode getRoundingMode(String mode) {

        if (mode == null || mode.length() == 0) {
            return RoundingMode.HALF_UP;
        }

        String trimmed = mode.trim();
        String upperCased = trimmed.toUpperCase();
        // A null or empty mode gives HALF_UP; otherwise " round_half_even " is trimmed,
        // upper-cased and stripped of ROUND_ to give HALF_EVEN, and an unknown name makes valueOf
        // throw IllegalArgumentException.
        String prefix_removed = upperCased.replace("ROUND_", "");


        return RoundingMode.valueOf(prefix_removed);
    }
}
