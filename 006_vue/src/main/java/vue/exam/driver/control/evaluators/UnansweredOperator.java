/*
 * Tests whether one response, fixed at construction, has no answer. evaluate checks that the
 * answers ComparisonSupport gives for it are empty, whatever the evaluation point.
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
 * True when the candidate gave the response no answer.
 */
public final class UnansweredOperator implements ResponseOperator {

    private final ResponseModel response;

    public UnansweredOperator(final ResponseModel response) {
        Validator.notNull("response", response);
        this.response = response;
    }

    @Override
    public boolean evaluate(final EvaluationPoint point) {
        return ComparisonSupport.answers(response).isEmpty();
    }

    @Override
    public List<String> getCorrectResponses(final ResponseModel model) {
        // Being unanswered has no correct response to list, so this list is always empty.
        return Collections.emptyList();
    }

    @Override
    public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
        // The response's name fills both operand slots after the type.
        return new ImmutableResponseOperatorImpl(ResponseOperatorType.UNANSWERED, response.getName(), response.getName());
    }

    @Override
    public boolean isPerformActionsAllowed(final boolean result, final EvaluationPoint point) {
        // Actions run exactly when the condition result passed in is true.
        return result;
    }
}
