package vue.exam.driver.control.evaluators;

import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.ui.controllers.ResponseItemView;

/**
 * A rule of an item that sets the state of its response controllers from its responses: the
 * controllers are active while the rule's operator (over the item's responses) holds.
 */
public final class ResponseStateRuleSet {

    private final ResponseOperator operator;
    private final ResponseItemView[] controllers;

    public ResponseStateRuleSet(final ContentNode rule, final ResponseModel[] responses,
            final ResponseItemView[] controllers) {
        final ContentNode[] operators = rule.getAttribute(AttributeKey.OPERATORS);
        this.operator = operators == null || operators.length == 0 ? new TrueOperator()
                : ResponseOperatorFactory.create(operators[0], responses);
        this.controllers = controllers.clone();
    }

    /** Evaluates the rule and sets the state of the controllers. */
    public void evaluate() {
        final boolean active = operator.evaluate(EvaluationPoint.getEvaluationPoint());
        for (final ResponseItemView controller : controllers) {
            controller.setActive(active);
        }
    }
}
