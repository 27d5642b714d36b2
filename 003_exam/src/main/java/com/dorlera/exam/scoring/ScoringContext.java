/*
 * Declares the state one scoring run works on: bound variables with their bounds, collected
 * response conditions, response values looked up by identifier and an evaluation point, plus
 * computing the score and correctness. The binding, adding and setting methods return the context,
 * so calls can be chained.
 */
package com.dorlera.exam.scoring;

import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;
import com.dorlera.exam.scoring.dsl.ResponseConditionSpec;

import java.util.Collection;
import java.util.List;

import vue.exam.driver.control.evaluators.Variable;

public interface ScoringContext {
	ScoringContext bindVariable(Variable var, VariableBounds bounds);

	String findResponseValue(String respIdent);

	EvaluationPoint getEvaluationPoint();

	ScoringContext addResponseCondition(ResponseConditionSpec rcSpec);

	List<ResponseConditionSpec> getResponseConditions();

	Variable getVariable(String name);

	ScoringContext setEvaluationPoint(EvaluationPoint evalPoint);

	Collection<Variable> computeScore();
	
	boolean isCorrect();
}
