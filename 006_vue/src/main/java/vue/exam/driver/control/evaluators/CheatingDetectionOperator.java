/*
 * A response operator that never holds: evaluate is always false and it lists no correct
 * responses, so isPerformActionsAllowed, given that result, never lets actions run. The response
 * is kept only so that its name appears in the immutable CHEATING_OCCURRED form.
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
 * True when cheating was detected while the response was given; no part of the delivery reports cheating, so it is false.
 */
public final class CheatingDetectionOperator implements ResponseOperator {

    private final ResponseModel response;

    public CheatingDetectionOperator(final ResponseModel response) {
        Validator.notNull("response", response);
        this.response = response;
    }

    @Override
    public boolean evaluate(final EvaluationPoint point) {
        // Neither the evaluation point nor the response's values affect the result.
        return false;
    }

    @Override
    public List<String> getCorrectResponses(final ResponseModel model) {
        return Collections.emptyList();
    }

    @Override
    public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
        // The response name is passed twice, as both the operand and the value of the immutable
        // form.
        return new ImmutableResponseOperatorImpl(ResponseOperatorType.CHEATING_OCCURRED, response.getName(), response.getName());
    }

    @Override
    public boolean isPerformActionsAllowed(final boolean result, final EvaluationPoint point) {
        return result;
    }
}
