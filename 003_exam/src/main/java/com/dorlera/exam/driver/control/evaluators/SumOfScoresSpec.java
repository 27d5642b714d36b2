/*
 * String settings the summation evaluator parses: output type, optional clamping bounds, precision
 * and rounding mode.
 */
package com.dorlera.exam.driver.control.evaluators;

public interface SumOfScoresSpec extends EvaluatorSpec {
    String getType();

    String getDefaultValue();

    String getMinValue();

    String getMaxValue();

    String getPrecision();

    String getRoundingMode();

    String getTitle();

    String getScopeIdent();
}
