package vue.exam.driver.control.evaluators;

import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;

import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.driver.control.items.ResponseModel;

/**
 * An operator of a response condition, evaluated over the responses of an item.
 */
public interface ResponseOperator {

    /** Evaluates the operator at a point of the delivery. */
    boolean evaluate(EvaluationPoint point);

    /** Returns the responses that make the operator true. */
    List<String> getCorrectResponses(ResponseModel response);

    ImmutableResponseOperatorImpl getImmutableResponseOperator();

    /** Checks whether the actions of the condition may be performed, given its result. */
    boolean isPerformActionsAllowed(boolean result, EvaluationPoint point);
}
