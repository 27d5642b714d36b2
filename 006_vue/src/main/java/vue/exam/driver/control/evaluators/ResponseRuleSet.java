package vue.exam.driver.control.evaluators;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.driver.control.items.ResponseModel;

/**
 * A set of response rules made of {@link ResponseCondition}s.
 * 
 * A ResponseRuleSet must maintain consistency and guarantees that it is in a
 * valid state post-construction.
 */
public interface ResponseRuleSet {

	/**
	 * Queries the RuleSet as to whether or not the collection of ResponseConditions it
	 * contains are 'correct' or not.
	 *
	 * @return <code>true</code> if correct, <code>false</code> otherwise.
	 */
	boolean correctConditionsMet();

	/**
	 * Evaluates all conditions in
	 * this ruleset and returns the value of all variables.
	 *
	 * @return the <code>List</code> of variables that the operators manipulated.
	 */
	List<Variable> evaluate();
	
	/**
	 * Retrieves the list of ResponseConditions that comprise this RuleSet.
	 * 
	 * @return the list of ResponseConditions that comprise this RuleSet.
	 */
	List<ResponseCondition> getConditions();
	

	/**
	 * Returns all the ResponseConditions in this ruleset
	 * that are marked as correct (even if one is not actually met).
	 *
	 * The resultant list will never be <code>null</code>, but may be empty.
	 *
	 * @return the list of ResponseConditions that are marked as correct (even if one is not actually met).
	 */
	List<ResponseCondition> getCorrectConditions();
	List<ResponseCondition> getCorrectConditions(ResponseModel output);
	
	/**
	 * Gets the correct response value(s) for the given response.
	 *
	 * @param response The response value to compare against.
	 * 
	 * @return the correct response(s) set, never <code>null</code>.
	 */
	Set<String> getCorrectResponse(final ResponseModel response);

	/**
	 * Returns all the correct ResponseOperators contained within
	 * this ruleset that are marked as correct (even if one is not actually met).
	 *
	 * @return all the correct ResponseOperators contained within this ruleset
	 * that are marked as correct (even if one is not actually met).
	 */
	Collection<ImmutableResponseOperator> getCorrectResponseOperators();

	/**
	 * Returns the initial variables provided by the ruleset.
	 *
	 * @return the initial variables provided by the ruleset.
	 */
	List<Variable> getInitialVariables();

	/**
	 * Returns a set of incorrect keys for the given combined key.
	 *
	 * @param matchKeys the keys that should be matched against any incorrect matches.
	 * @param combinedKey the combined key used to create the keys.
	 * @param maxMissing the first match count bound.
	 * @param minMissing the second match count bound.
	 *
	 * @return the set of incorrect keys for the given combined key.
	 */
	Set<String> getIncorrectKey(List<String> matchKeys, String combinedKey, int maxMissing, int minMissing);
	Set<Set<String>> getIncorrectKeys(ImmutableResponseOperator op, List<String> matchKeys, String combinedKey,
		int maxMissing, int minMissing);

	/**
	 * Returns all the ResponseOperators contained within
	 * this ruleset that are marked as correct (even if one is not actually met).
	 *
	 * @return all the ResponseOperators contained within this ruleset
	 * that are marked as correct (even if one is not actually met).
	 */
	Collection<ImmutableResponseOperator> getAllCorrectResponseOperators();
}
