/*
 * Supplies an operator that holds at every evaluation point; ResponseStateRuleSet uses it when a
 * rule lists no operators, so its controllers stay active.
 */
package vue.exam.driver.control.evaluators;

import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;

import java.util.Collections;
import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * The operator of a condition that has none: always true.
 */
public final class TrueOperator implements ResponseOperator {

    @Override
    public boolean evaluate(final EvaluationPoint point) {
        return true;
    }

    @Override
    public List<String> getCorrectResponses(final ResponseModel response) {
        return Collections.emptyList();
    }

    @Override
    public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
        // Only the type is recorded, since there are no operands to carry.
        return new ImmutableResponseOperatorImpl(ResponseOperatorType.TRUE);
    }

    @Override
    public boolean isPerformActionsAllowed(final boolean result, final EvaluationPoint point) {
        // Because evaluate always gives true, actions are allowed whenever the caller passes that
        // true result.
        return result;
    }
}
