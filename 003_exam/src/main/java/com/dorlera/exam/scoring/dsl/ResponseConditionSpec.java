package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;
import com.dorlera.exam.scoring.actions.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of a Response Condition Specification: its named parameters, the evaluated
 * predicate value and the actions to invoke.
 */
public class ResponseConditionSpec {
  private String title;
  private String continueEval;
  private EvaluationPoint evaluatedWhen;
  private String responseConditionKey;
  private String responseName;
  private boolean predicateValue;
  private List<Action> actions = new ArrayList<Action>();

  /**
   * Sets the named parameters for this response condition spec.
   */
  public void setParameter(String key, String value) {
    // Keys must equal the unquoted token image exactly, leading colon and case included, e.g.
    // ":title".
    if (getTokenImage(ResponseRuleSetConstants.TITLE).equals(key)) {
      this.title = DSLFormatter.unquote(value);
    } else if (getTokenImage(ResponseRuleSetConstants.CONTINUE).equals(key)) {
      this.continueEval = DSLFormatter.unquote(value);
    } else if (getTokenImage(ResponseRuleSetConstants.EVAL_WHEN).equals(key)) {
      this.evaluatedWhen = EvaluationPoint.memberFromLabel(DSLFormatter.unquote(value));
    } else if (getTokenImage(ResponseRuleSetConstants.RESP_COND_KEY).equals(key)) {
      this.responseConditionKey = DSLFormatter.unquote(value);
    } else if (getTokenImage(ResponseRuleSetConstants.RESP_NAME).equals(key)) {
      this.responseName = DSLFormatter.unquote(value);
    } else {
      // Any other key, including null or a known image such as ":min-value", throws.
      throw new IllegalArgumentException(
          String.format("Unknown response condition parameter: %s=%s", key, value));
    }

  }

  /**
   * Utility method for getting the token image defined in ResponseRuleSetConstants
   */
  private static String getTokenImage(int token) {
    // tokenImage entries keep their surrounding quotes, so without unquoting no key would ever
    // match.
    return DSLFormatter.unquote(ResponseRuleSetConstants.tokenImage[token]);
  }

  public void setPredicateValue(boolean predicateValue) {
    this.predicateValue = predicateValue;
  }

  /**
   * Adds an action to the list of actions for this response condition.
   */
  public void addAction(Action action) {
    this.actions.add(action);
  }

  public List<Action> getActions() {
    // Returns the internal list itself, so changes by callers alter this spec's actions.
    return this.actions;
  }

  /**
   * While the term condition is "met", the evaluation of the appropriate predicate value determines
   * whether or not the scoring actions are invoked. There is an implied else 'no-op' if the
   * predicate evaluation result (the value of predicateValue) is false.
   */
  public boolean isConditionMet() {
    return predicateValue;
  }

  /**
   * Returns true when the response condition is meant to evaluate whether or not a correct answer
   * been given and the actual condition has been met.
   */
  public boolean isCorrect() {
    // True only when the title is "Correct" in any case and the predicate evaluated true.
    if (isCorrectCondition() && isConditionMet()) {
      return true;
    }
    return false;
  }
  /**
   * 
   * @return true when this response condition is identified by the title "Correct" which shall be
   * used to determine if a correct answer has been provided.
   */
  public boolean isCorrectCondition() {
    // A null title, when no title parameter was set, gives false.
    return "Correct".equalsIgnoreCase(title);
  }
  
 
}
