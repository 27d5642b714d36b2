package vue.exam.driver.ui;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;

/**
 * Collects the correct answers that a response operator states: each operator comparing a
 * response with a value for equality, under any number of subordinate operators; negations are
 * left out.
 */
public final class ConditionCollector {

    public List<CorrectCondition> conditionsFor(final ImmutableResponseOperator operator) {
        final List<CorrectCondition> conditions = new ArrayList<CorrectCondition>();
        collect(operator, conditions);
        return conditions;
    }

    private static void collect(final ImmutableResponseOperator operator, final List<CorrectCondition> conditions) {
        if (ResponseOperatorType.NOT.equals(operator.getResponseOperatorType())) {
            return;
        }
        if (ResponseOperatorType.EQUAL.equals(operator.getResponseOperatorType())) {
            conditions.add(new CorrectCondition(operator.getRespident(), operator.getComparisonTarget()));
        }
        for (final ImmutableResponseOperator subordinate : operator.getSubordinates()) {
            collect(subordinate, conditions);
        }
    }
}
