package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;

/**
 * Evaluates the conditions a node sets: the preconditions of its children (a map of content key to
 * logical operator under {@code CHILD_PRECONDITIONS}), or, for a logical operator node, the node
 * itself. The evaluators are beans the delivery's bean configuration names.
 */
public interface ConditionEvaluator {

    /** The outcome of a condition. */
    enum ConditionResult {
        TRUE,
        FALSE,
        /** The node sets no condition for the key. */
        UNDEFINED
    }

    void configure(ContentNode node);

    /**
     * Evaluates the precondition of the child with the given key; {@code null} evaluates the
     * configured logical operator itself.
     */
    ConditionResult evaluate(ContentKey key);
}
