/*
 * Holds an item's response conditions and initial variables and answers scoring queries over them.
 * evaluate starts a fresh list from the initial variables and lets each condition in turn write
 * into it. The correct-condition queries filter the conditions by isCorrectCondition, then by
 * response identifier or key. Every evaluation reads the current EvaluationPoint, so results
 * depend on when they are asked for.
 */
package vue.exam.driver.control.sequencing;

import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.driver.control.evaluators.ResponseCondition;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ResponseModel;

/**
 * The response rules of an item: its response conditions in order, with the variables they start
 * from. Evaluating runs each condition that may be evaluated at the current point; a met condition
 * that does not continue ends the run. A rule set made without conditions has none.
 */
public final class DefaultResponseRuleSet implements ResponseRuleSet {

    private final List<ResponseCondition> conditions;
    private final List<Variable> initialVariables;

    public DefaultResponseRuleSet(final List<ResponseCondition> conditions) {
        this(conditions, null);
    }

    public DefaultResponseRuleSet(final List<ResponseCondition> conditions, final List<Variable> initialVariables) {
        // Copying detaches the rule set from later changes to the caller's list. Null becomes an
        // empty list, so no method needs a null check.
        this.conditions = conditions == null ? Collections.<ResponseCondition>emptyList()
                : Collections.unmodifiableList(new ArrayList<ResponseCondition>(conditions));
        this.initialVariables = initialVariables == null ? Collections.<Variable>emptyList()
                : Collections.unmodifiableList(new ArrayList<Variable>(initialVariables));
    }

    @Override
    public boolean correctConditionsMet() {
        // One point is used for every correct condition. The result is true at the first met one,
        // and false when there are none.
        final EvaluationPoint point = EvaluationPoint.getEvaluationPoint();
        for (final ResponseCondition condition : getCorrectConditions()) {
            if (condition.isMet(point)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<Variable> evaluate() {
        final EvaluationPoint point = EvaluationPoint.getEvaluationPoint();
        // A new list is built on every call from copy() of each initial variable, keeping its
        // name. The stored initial list itself is not handed to the conditions.
        final List<Variable> variables = new ArrayList<Variable>(initialVariables.size());
        for (final Variable variable : initialVariables) {
            variables.add(variable.copy(variable.getName()));
        }
        for (final ResponseCondition condition : conditions) {
            // met is read before evaluate runs, and a condition is evaluated even when not met.
            // For example, with A met and continuing, B not met, C met and not continuing, and
            // then D, the conditions A, B and C are evaluated but D is not.
            final boolean met = condition.isMet(point);
            condition.evaluate(point, variables);
            if (met && !condition.willContinue()) {
                break;
            }
        }
        return variables;
    }

    @Override
    public List<ResponseCondition> getConditions() {
        return conditions;
    }

    @Override
    public List<ResponseCondition> getCorrectConditions() {
        final List<ResponseCondition> correct = new ArrayList<ResponseCondition>();
        for (final ResponseCondition condition : conditions) {
            if (condition.isCorrectCondition()) {
                correct.add(condition);
            }
        }
        return correct;
    }

    @Override
    public List<ResponseCondition> getCorrectConditions(final ResponseModel output) {
        final List<ResponseCondition> correct = new ArrayList<ResponseCondition>();
        for (final ResponseCondition condition : getCorrectConditions()) {
            // A condition with no response identifier counts for every response. Otherwise its
            // identifier must equal the model's name: identifiers null, R1 and R2 with output R1
            // keep the first two.
            if (condition.getRespIdent() == null || condition.getRespIdent().equals(output.getName())) {
                correct.add(condition);
            }
        }
        return correct;
    }

    @Override
    public Set<String> getCorrectResponse(final ResponseModel response) {
        // The linked set keeps first-seen order and drops a response that several correct
        // conditions give.
        final Set<String> responses = new LinkedHashSet<String>();
        for (final ResponseCondition condition : getCorrectConditions(response)) {
            responses.addAll(condition.getResponses(response));
        }
        return responses;
    }

    @Override
    public Collection<ImmutableResponseOperator> getCorrectResponseOperators() {
        final List<ImmutableResponseOperator> operators = new ArrayList<ImmutableResponseOperator>();
        for (final ResponseCondition condition : getCorrectConditions()) {
            operators.add(condition.getResponseOperator());
        }
        return operators;
    }

    @Override
    public Collection<ImmutableResponseOperator> getAllCorrectResponseOperators() {
        // Same list as getCorrectResponseOperators.
        return getCorrectResponseOperators();
    }

    @Override
    public List<Variable> getInitialVariables() {
        return initialVariables;
    }

    /**
     * Returns the keys among the match keys that no correct condition of the response named by the
     * combined key gives. The counts of missing keys the callers pass do not narrow the result.
     */
    @Override
    public Set<String> getIncorrectKey(final List<String> matchKeys, final String combinedKey, final int maxMissing,
            final int minMissing) {
        final Set<String> correct = new LinkedHashSet<String>();
        for (final ResponseCondition condition : getCorrectConditions()) {
            // A null combined key takes every correct condition. Otherwise the key must match the
            // condition's response identifier or its own key.
            if (combinedKey == null || combinedKey.equals(condition.getRespIdent())
                    || combinedKey.equals(condition.getKey())) {
                correct.add(condition.getKey());
            }
        }
        final Set<String> incorrect = new LinkedHashSet<String>();
        // Match keys A, B and C with B correct give A and C, in matchKeys order, with a repeated
        // key kept once.
        for (final String key : matchKeys) {
            if (!correct.contains(key)) {
                incorrect.add(key);
            }
        }
        return incorrect;
    }

    @Override
    public Set<Set<String>> getIncorrectKeys(final ImmutableResponseOperator op, final List<String> matchKeys,
            final String combinedKey, final int maxMissing, final int minMissing) {
        final Set<Set<String>> result = new LinkedHashSet<Set<String>>();
        final Set<String> incorrect = getIncorrectKey(matchKeys, combinedKey, maxMissing, minMissing);
        // An empty set is left out, so the result is either empty or holds exactly one set.
        if (!incorrect.isEmpty()) {
            result.add(incorrect);
        }
        return result;
    }
}
