package vue.exam.driver.control.providers.evaluation;

/**
 * An engine that grades by the count of correct scored answers between a lower and an upper bound
 * variable, on a scale from a base value, read through {@link NremtEvaluatorInputs}. No engine type
 * of the content names such an engine; a subclass gives its type, settings and variables.
 */
public abstract class NREMTGradeEvaluator extends BaseEvaluationEngine {

    double baseValue;
    int minimumCount;
    int maximumCount;
    String lowerBoundVariableName;
    String upperBoundVariableName;
    double scale;

    /** Returns the inputs of the grade. */
    protected EvaluatorInputs getInputs() {
        return new NremtEvaluatorInputs(this);
    }
}
