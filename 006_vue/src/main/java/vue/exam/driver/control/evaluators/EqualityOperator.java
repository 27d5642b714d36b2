/*
 * A response operator that holds when any single answer of the response, after ComparisonSupport
 * splits its values on "*", equals the expected value. Both sides pass through the same
 * white-space strategy before they are compared. The comparison ignores case unless caseSensitive
 * is set. getCorrectResponses offers the value only for the very response this operator was built
 * on.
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
 * True when an answer of the response equals the value, after the white space of both is treated
 * as the rule says, and ignoring case unless the rule is case sensitive.
 */
public final class EqualityOperator implements ResponseOperator {

    private final ResponseModel response;

    private final String value;

    private final boolean caseSensitive;

    private final WhiteSpace whiteSpace;

    public EqualityOperator(final ResponseModel response, final String value, final boolean caseSensitive,
            final WhiteSpace whiteSpace) {
        Validator.notNull("response", response);
        Validator.notNull("value", value);
        Validator.notNull("whiteSpace", whiteSpace);
        this.response = response;
        this.value = value;
        this.caseSensitive = caseSensitive;
        this.whiteSpace = whiteSpace;
    }

    @Override
    public boolean evaluate(final EvaluationPoint point) {
        // The expected value goes through the same strategy as each answer, so both sides are
        // normalised alike; this is done once, before the loop.
        final String expected = whiteSpace.applyStrategy(value);
        for (final String answer : ComparisonSupport.answers(response)) {
            final String given = whiteSpace.applyStrategy(answer);
            // With caseSensitive false, an answer "Paris" matches the value "paris". One matching
            // answer is enough, and a response with no non-empty values gives false.
            if (caseSensitive ? given.equals(expected) : given.equalsIgnoreCase(expected)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<String> getCorrectResponses(final ResponseModel model) {
        // Identity, not equals, picks the response, so another model with the same name gets an
        // empty list.
        return model == response ? Collections.singletonList(value) : Collections.<String>emptyList();
    }

    @Override
    public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
        return new ImmutableResponseOperatorImpl(ResponseOperatorType.EQUAL, response.getName(), value);
    }

    @Override
    public boolean isPerformActionsAllowed(final boolean result, final EvaluationPoint point) {
        // Actions may run only on a true result; the point is not consulted.
        return result;
    }
}
