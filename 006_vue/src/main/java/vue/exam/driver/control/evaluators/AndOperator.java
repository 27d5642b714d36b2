/*
 * A response operator that is the conjunction of other operators. The evaluate method stops at the
 * first false operand, getCorrectResponses gathers the correct responses of every operand, and the
 * immutable form carries the operand array under the AND type.
 */
package vue.exam.driver.control.evaluators;

import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * True when every operator is true.
 */
public final class AndOperator implements ResponseOperator {

    private final ResponseOperator[] operators;

    public AndOperator(final ResponseOperator[] operators) {
        Validator.notEmpty("operators", operators);
        // The clone keeps later element changes in the caller's array from reaching this operator.
        this.operators = operators.clone();
    }

    @Override
    public boolean evaluate(final EvaluationPoint point) {
        // Operands run in array order and stop at the first false one; with operands [true, false,
        // x], x is never evaluated.
        for (final ResponseOperator operator : operators) {
            if (!operator.evaluate(point)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<String> getCorrectResponses(final ResponseModel model) {
        final List<String> correct = new ArrayList<String>();
        for (final ResponseOperator operator : operators) {
            // Lists are joined without removing duplicates, so two operands that give the same
            // value list it twice.
            correct.addAll(operator.getCorrectResponses(model));
        }
        return correct;
    }

    @Override
    public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
        return new ImmutableResponseOperatorImpl(ResponseOperatorType.AND, operators);
    }

    @Override
    public boolean isPerformActionsAllowed(final boolean result, final EvaluationPoint point) {
        // Actions may run only when the conjunction came out true; the point is not consulted.
        return result;
    }
}
