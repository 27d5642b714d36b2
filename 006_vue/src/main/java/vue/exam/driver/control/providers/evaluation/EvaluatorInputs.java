/*
 * The numbers a grade is worked out from: a base value, the count of qualifying entries, count
 * limits, value bounds and a scale.
 */
package vue.exam.driver.control.providers.evaluation;


/**
 * The inputs of an evaluator.
 */
public interface EvaluatorInputs {

    double getBaseValue();

    int countQualifiedEntries();

    int getMinimumCount();

    int getMaximumCount();

    double getLowerBoundValue();

    double getUpperBoundValue();

    double getScale();
}
