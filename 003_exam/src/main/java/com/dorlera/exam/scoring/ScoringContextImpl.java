/*
 * Keeps the mutable state of one scoring run and turns it into a score. Callers first bind each
 * variable with its bounds and add response conditions. computeScore then walks the conditions in
 * insertion order, and each met condition's actions replace variables by name in the shared
 * variable map. Bounds are applied only to the collection returned at the end. findResponseValue
 * and isCorrect only read that state.
 */
package com.dorlera.exam.scoring;

import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;
import com.dorlera.exam.scoring.actions.Action;
import com.dorlera.exam.scoring.dsl.ResponseConditionSpec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import vue.exam.driver.control.evaluators.Variable;

/**
 * Holds scoring evaluation data during execution of scoring rules.
 * <p>
 * Ensures bounding rules for all variables
 * <p>
 * Threadsafe: NO <br>
 * Null Safe: NO <br>
 * Immutable: NO
 * 
 */
public class ScoringContextImpl implements ScoringContext {
    /**
     * Current value of each variable by name; actions replace entries here, so later actions see
     * the results of earlier ones.
     */
    private Map<String, Variable> variables = new HashMap<String, Variable>();
    /**
     * Bounds by variable name, kept apart from the values so a replaced variable keeps the bounds
     * of its name; a null entry means unbounded.
     */
    private final Map<String, VariableBounds> nameToBounds = new HashMap<String, VariableBounds>();
    /**
     * Conditions in insertion order, which is the order computeScore applies their actions.
     */
    private final List<ResponseConditionSpec> responseConditionSpecs = new ArrayList<ResponseConditionSpec>();
    private EvaluationPoint evaluationPoint = EvaluationPoint.ALWAYS;
    /**
     * This default map is always replaced by the constructor's argument.
     */
    private Map<String, List<String>> responseIdentsToResponseValues = new TreeMap<String, List<String>>();

    /**
     * Stores the caller's map itself rather than a copy, so later changes to it are seen by
     * findResponseValue; null is allowed and yields empty responses.
     */
    public ScoringContextImpl(Map<String, List<String>> responseIdentsToResponseValues) {
        this.responseIdentsToResponseValues = responseIdentsToResponseValues;
    }

    /* (non-Javadoc)
     * @see com.dorlera.exam.scoring.ScoringContext#bindVariable(vue.exam.driver.control.evaluators.Variable, com.dorlera.exam.scoring.VariableBounds)
     */
    public ScoringContext bindVariable(Variable var, VariableBounds bounds) {
        // Binding a name again overwrites both its bounds and its value.
        nameToBounds.put(var.getName(), bounds);
        variables.put(var.getName(), var);
        return this;
    }

    /* (non-Javadoc)
     * @see com.dorlera.exam.scoring.ScoringContext#findResponseValue(java.lang.String)
     */
    public String findResponseValue(String respIdent) {
        // Joins the values stored for the identifier with "*", so values A and C give "A*C". A
        // null map, a missing identifier or an empty list gives an empty string.
        StringBuffer response = new StringBuffer();
        if (responseIdentsToResponseValues != null) {
            if (!responseIdentsToResponseValues.isEmpty()) {
                List<String> responseValues = responseIdentsToResponseValues.get(respIdent);
                if (responseValues != null) {
                    if (!responseValues.isEmpty()) {
                        int last = responseValues.size() - 1;
                        for (int i = 0; i <= last; i++) {
                            response.append(responseValues.get(i));
                            // The separator goes only between values, never after the last one.
                            if (i != last) {
                                response.append("*");
                            }
                        }
                    }
                }
            }
        }
        return response.toString();
    }

    /* (non-Javadoc)
     * @see com.dorlera.exam.scoring.ScoringContext#getEvaluationPoint()
     */
    public EvaluationPoint getEvaluationPoint() {
        return evaluationPoint;
    }

    /* (non-Javadoc)
     * @see com.dorlera.exam.scoring.ScoringContext#addResponseCondition(com.dorlera.exam.scoring.dsl.ResponseConditionSpec)
     */
    public ScoringContext addResponseCondition(ResponseConditionSpec responseConditionSpec) {
        responseConditionSpecs.add(responseConditionSpec);
        return this;
    }

    /* (non-Javadoc)
     * @see com.dorlera.exam.scoring.ScoringContext#getResponseConditions()
     */
    public List<ResponseConditionSpec> getResponseConditions() {
        // Read-only view backed by the live list, so conditions added later show up in it.
        return Collections.unmodifiableList(responseConditionSpecs);
    }

    /* (non-Javadoc)
     * @see com.dorlera.exam.scoring.ScoringContext#getVariable(java.lang.String)
     */
    public Variable getVariable(String name) {
        return variables.get(name);
    }

    /* (non-Javadoc)
     * @see com.dorlera.exam.scoring.ScoringContext#setEvaluationPoint(com.dorlera.exam.driver.control.evaluators.EvaluationPoint)
     */
    public ScoringContext setEvaluationPoint(EvaluationPoint evaluationPoint) {
        // Rejects null so getEvaluationPoint never returns null; the field starts as ALWAYS.
        if (evaluationPoint == null) {
            throw new IllegalArgumentException("Null: evaluationPoint");
        }
        this.evaluationPoint = evaluationPoint;
        return this;
    }

    /**
     * Applies the actions of all response conditions that are met.
     * Then returns the variables, bounded where a bounding rule exists.
     * 
     * @return Collection<Variable> all variables of this context, with
     *         bounded values where a bounding rule exists
     */
    public Collection<Variable> computeScore() {
        // Each action's variable must already be bound, because getVariable returns null for
        // unknown names and the action works on that value. Calling this method again applies the
        // met conditions' actions again to the already changed values.
        for (ResponseConditionSpec spec : responseConditionSpecs) {
            if (spec.isConditionMet()) {
                for (Action action : spec.getActions()) {
                    // Rebinding with the name's existing bounds stores the new value while keeping
                    // its bounds, so a later action on the same name starts from this result.
                    Variable newVar = action.perform(getVariable(action.getVariableName()));
                    bindVariable(newVar, nameToBounds.get(newVar.getName()));
                }
            }
        }
        // Bounds are applied here to the returned variables only, never to stored values. So with
        // max 10, a value of 8 with "+ 5" then "- 5" passes through 13 and ends at 8, unclamped
        // between the two steps.
        List<Variable> boundVariables = new ArrayList<Variable>(variables.size());
        for (Variable variable : variables.values()) {
            VariableBounds bounds = nameToBounds.get(variable.getName());
            boundVariables.add((bounds == null) ? variable : bounds.boundVariable(variable));
        }
        return boundVariables;
    }

    /* (non-Javadoc)
     * @see com.dorlera.exam.scoring.ScoringContext#isCorrect()
     */
    public boolean isCorrect() {
        // True as soon as any condition reports correct; with no conditions the answer is false.
        for (ResponseConditionSpec respCondSpec : responseConditionSpecs) {
            if (respCondSpec.isCorrect()) {
                return true;
            }
        }
        return false;
    }

}
