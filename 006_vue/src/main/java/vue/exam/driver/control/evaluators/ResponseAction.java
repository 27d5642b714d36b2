package vue.exam.driver.control.evaluators;

import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.core.script.api.ImmutableResponseAction;
import vue.exam.driver.control.items.ResponseModel;

/**
 * An action of a response condition, performed on the variables of the item when the condition is
 * met.
 */
public interface ResponseAction {

    /** Configures the action from its content node and the responses of the item. */
    void configure(ContentNode action, ResponseModel[] responses, EvaluatorControl evalControl,
            List<Variable> existingVariables);

    ImmutableResponseAction getImmutableResponseAction();

    /** Returns the names of the variables the action sets. */
    List<String> getVariableNames();

    void perform(List<Variable> variables);
}
