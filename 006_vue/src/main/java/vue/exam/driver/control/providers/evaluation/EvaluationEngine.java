package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;
import java.util.Set;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;

/**
 * An engine that evaluates variables of a node.
 */
public interface EvaluationEngine {

    void initialize(ContentNode moduleContent, EvaluationHost journal);

    Variable evaluate(String varName, EvaluationContext context);

    Set<Variable> evaluateAll();

    Set<String> getVariableNames2();

    boolean isInitialized();

    /** Returns the type of the engine. */
    default EvaluationEngineType getEngineType() {
        return getEvaluationEngineType();
    }

    /** Same as {@link #getEngineType()}. */
    default EvaluationEngineType getEvaluationEngineType() {
        return getEngineType();
    }

    /** Returns the names of the variables the engine evaluates. */
    default Set<String> getOutputNames() {
        return getVariableNames2();
    }
}
