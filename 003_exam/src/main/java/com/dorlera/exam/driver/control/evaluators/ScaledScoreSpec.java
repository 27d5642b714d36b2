/*
 * String settings the scaling evaluator parses: the input range, the target scale range, precision
 * and rounding mode.
 */
package com.dorlera.exam.driver.control.evaluators;

public interface ScaledScoreSpec extends EvaluatorSpec {
    String getDefaultValue();

    String getMaxValue();

    String getMinValue();


    String getPrecision();

    String getRoundingMode();

    String getScaleMaxValue();

    String getScaleMinValue();

    String getScopeIdent();

    String getTitle();
}
