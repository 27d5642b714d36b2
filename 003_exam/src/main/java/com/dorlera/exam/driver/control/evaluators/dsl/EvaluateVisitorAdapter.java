/*
 * Walks a parsed evaluate expression depth-first and collects its evaluator specs into the
 * EvaluationContext. Most overloads just recurse into children and return that result; the
 * scaled-score and sum-of-scores overloads first visit their children, then take the spec stored
 * as the node's value and add it to the context, so specs are added in the order those nodes
 * finish.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;
import com.dorlera.exam.driver.control.evaluators.ScaledScoreSpec;
import com.dorlera.exam.driver.control.evaluators.SumOfScoresSpec;

public final class EvaluateVisitorAdapter implements EvaluateVisitor
{
	@Override
	public Object visit(SimpleNode node, EvaluationContext data) {
		return node.childrenAccept(this, data);
	}

	@Override
	public Object visit(ASTEvaluate node, EvaluationContext data) 
	{
		return node.childrenAccept(this, data);
	}
	
	/**
	 * Children are visited before the spec is added; the node's value must be a ScaledScoreSpec or
	 * the cast throws ClassCastException. Returns the node, not the children's result.
	 */
	@Override
	public Object visit(ASTScaledScore node, EvaluationContext data) 
	{
		node.childrenAccept(this, data);
		final ScaledScoreSpec scaledScoreSpec = (ScaledScoreSpec)node.jjtGetValue();
		data.addEvaluatorSpec(scaledScoreSpec);
		return node;
	}

	@Override
	public Object visit(ASTScaledScoreParam node, EvaluationContext data) 
	{
		return node.childrenAccept(this, data);
	}

	/**
	 * Same pattern as the scaled-score overload, with a SumOfScoresSpec.
	 */
	@Override
	public Object visit(ASTSumOfScores node, EvaluationContext data) 
	{
		node.childrenAccept(this, data);
		final SumOfScoresSpec sumOfScoresSpec = (SumOfScoresSpec)node.jjtGetValue();
		data.addEvaluatorSpec(sumOfScoresSpec);
		return node;
	}
	
	@Override
	public Object visit(ASTSumOfScoresParam node, EvaluationContext data) 
	{
		return node.childrenAccept(this, data);
	}
	
	@Override
	public Object visit(ASTNumParam node, EvaluationContext data) {
		return node.childrenAccept(this, data);
	}

	@Override
	public Object visit(ASTStringParam node, EvaluationContext data) {
		return node.childrenAccept(this, data);
	}

	@Override
	public Object visit(ASTDefaultParam node, EvaluationContext data) {

		return node.childrenAccept(this, data);
	}

	@Override
	public Object visit(ASTVarsParam node, EvaluationContext data) {

		return node.childrenAccept(this, data);
	}

	@Override
	public Object visit(ASTFindVars node, EvaluationContext data) {

		return node.childrenAccept(this, data);
	}

	@Override
	public Object visit(ASTNameMatcher node, EvaluationContext data) {

		return node.childrenAccept(this, data);
	}
}
