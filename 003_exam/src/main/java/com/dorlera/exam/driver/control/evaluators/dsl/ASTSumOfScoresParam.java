/*
 * Parse-tree node type; jjtAccept hands this node and the evaluation context to the visitor's
 * ASTSumOfScoresParam overload and returns that overload's result unchanged.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

/*  
 * VUE Driver DSL grammar
 * 
 * */
public class ASTSumOfScoresParam extends SimpleNode {
	public ASTSumOfScoresParam(int id) {
		super(id);
	}

	public ASTSumOfScoresParam(Evaluate p, int id) {
		super(p, id);
	}

	public Object jjtAccept(EvaluateVisitor visitor, EvaluationContext data) {
		return visitor.visit(this, data);
	}
}
