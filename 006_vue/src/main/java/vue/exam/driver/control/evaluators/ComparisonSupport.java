package vue.exam.driver.control.evaluators;

import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.control.items.ResponseModel;

/**
 * The values of a response that comparison operators compare. A value may hold several answers
 * joined by {@code *}; each counts.
 */
final class ComparisonSupport {

    private ComparisonSupport() {
    }

    static List<String> answers(final ResponseModel response) {
        final List<String> answers = new ArrayList<String>();
        for (final String value : response.getValues()) {
            if (value != null && !value.isEmpty()) {
                for (final String answer : value.split("\\*")) {
                    answers.add(answer);
                }
            }
        }
        return answers;
    }
}
