/*
 * Negates one response operator: evaluate returns the opposite of the first operator's result at
 * the given point, while the whole operator array is handed on to the immutable form.
 */
package vue.exam.driver.control.evaluators;

import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;
import com.dorlera.util.Validator;

import java.util.Collections;
import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * True when the operator (the first given) is false.
 */
public final class NotOperator implements ResponseOperator {

    private final ResponseOperator[] operators;

    public NotOperator(final ResponseOperator[] operators) {
        Validator.notEmpty("operators", operators);
        // Cloning the array keeps later writes to the caller's array from changing which operator
        // is negated.
        this.operators = operators.clone();
    }

    @Override
    public boolean evaluate(final EvaluationPoint point) {
        // Only index 0 is evaluated; any further operators are ignored here, though they still
        // appear in the immutable form.
        return !operators[0].evaluate(point);
    }

    @Override
    public List<String> getCorrectResponses(final ResponseModel model) {
        return Collections.emptyList();
    }

    @Override
    public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
        return new ImmutableResponseOperatorImpl(ResponseOperatorType.NOT, operators);
    }

    @Override
    public boolean isPerformActionsAllowed(final boolean result, final EvaluationPoint point) {
        return result;
    }
}
