package vue.exam.driver.control.evaluators;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;

/**
 * Makes the response rule set of an item from its rule set node, and the settings its actions take.
 */
public interface ResponseRuleSetFactory {

    ResponseRuleSet makeRuleSet(ContentNode ruleSetNode, ResponseModel[] models, EvaluatorControl control);

    /** Makes the settings of the actions of the rule set of the given name. */
    EvaluatorControl makeControl(String ruleSetName);
}
