/*
 * Visitor contract over the parse tree: each node's jjtAccept calls the overload for its own
 * class, passing an EvaluationContext through and returning an Object.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

/*  
 * VUE Driver DSL grammar
 * 
 * */
public interface EvaluateVisitor 
{
	/**
	 * Fallback overload, chosen when a node's static type is just SimpleNode; the overload is
	 * fixed at compile time, not by the runtime class.
	 */
	public Object visit(SimpleNode node, EvaluationContext data);
	public Object visit(ASTEvaluate node, EvaluationContext data);
	public Object visit(ASTScaledScore node, EvaluationContext data);
	public Object visit(ASTScaledScoreParam node, EvaluationContext data);
	public Object visit(ASTSumOfScores node, EvaluationContext data);
	public Object visit(ASTSumOfScoresParam node, EvaluationContext data);
	public Object visit(ASTNumParam node, EvaluationContext data);
	public Object visit(ASTStringParam node, EvaluationContext data);
	public Object visit(ASTDefaultParam node, EvaluationContext data);
	public Object visit(ASTVarsParam node, EvaluationContext data);
	public Object visit(ASTFindVars node, EvaluationContext data);
	public Object visit(ASTNameMatcher node, EvaluationContext data);



}
