package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;
import vue.exam.driver.control.evaluators.Variable;

/**
 * An evaluator that maps an input variable to an output through a table.
 */
public interface MappedOutputEvaluator {

    Variable evaluate(EvaluationContext context);

    Variable evaluate(Variable source);
}
