package vue.exam.driver.ui;

import vue.exam.core.script.api.ImmutableResponseOperator;

/**
 * Writes a response operator as its type applied to its response identifier and comparison
 * target, or to its subordinate operators in parentheses.
 */
public class OperatorFormatter implements Formatter<ImmutableResponseOperator> {

    @Override
    public StringBuilder format(final ImmutableResponseOperator operator) {
        final StringBuilder text = new StringBuilder().append(operator.getResponseOperatorType());
        if (operator.getSubordinates().isEmpty()) {
            return text.append(' ').append(operator.getRespident()).append(' ').append(operator.getComparisonTarget());
        }
        text.append(" (");
        String separator = "";
        for (final ImmutableResponseOperator subordinate : operator.getSubordinates()) {
            text.append(separator).append(format(subordinate));
            separator = ", ";
        }
        return text.append(')');
    }
}
