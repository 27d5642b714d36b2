/*
 * A response operator that holds when at least one answer of the response parses as a number
 * strictly less than the value. Answers that are not numbers are skipped, and it names no correct
 * responses.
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
 * True when a numeric answer of the response is less than the value.
 */
public final class LessThanOperator implements ResponseOperator {

    private final ResponseModel response;

    private final String value;

    public LessThanOperator(final ResponseModel response, final String value) {
        Validator.notNull("response", response);
        Validator.notNull("value", value);
        this.response = response;
        this.value = value;
    }

    @Override
    public boolean evaluate(final EvaluationPoint point) {
        // The bound is parsed on every evaluation, so a value that is not a number throws
        // NumberFormatException here, not at construction.
        final double bound = Double.parseDouble(value.trim());
        for (final String answer : ComparisonSupport.answers(response)) {
            try {
                // The test is strictly less: with value "10", the answer "10" gives false and
                // "9.5" gives true.
                if (Double.parseDouble(answer.trim()) < bound) {
                    return true;
                }
            } catch (final NumberFormatException e) {
                // A non-numeric answer such as "n/a" is skipped and never counts as less.
                continue;
            }
        }
        return false;
    }

    @Override
    public List<String> getCorrectResponses(final ResponseModel model) {
        return Collections.emptyList();
    }

    @Override
    public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
        return new ImmutableResponseOperatorImpl(ResponseOperatorType.LT, response.getName(), value);
    }

    @Override
    public boolean isPerformActionsAllowed(final boolean result, final EvaluationPoint point) {
        // Actions may run only on a true result; the point is not consulted.
        return result;
    }
}
