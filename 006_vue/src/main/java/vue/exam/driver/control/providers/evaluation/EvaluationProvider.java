package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.providers.Service;

/**
 * Evaluates the variables (scores, grades) of a node of the provider tree.
 */
public interface EvaluationProvider extends Service, EvaluationHost {

    /** Checks whether the provider evaluates the named variable. */
    default boolean supports(final String name) {
        return hasVariable(name);
    }
}
