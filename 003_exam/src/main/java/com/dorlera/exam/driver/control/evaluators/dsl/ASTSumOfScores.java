/*
 * Parse-tree node type; jjtAccept dispatches to the visitor's ASTSumOfScores overload, where
 * EvaluateVisitorAdapter registers the node's value as a SumOfScoresSpec.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

public class ASTSumOfScores extends SimpleNode {
	public ASTSumOfScores(int id) {
		super(id);
	}

	public ASTSumOfScores(Evaluate p, int id) {
		super(p, id);
	}

	public Object jjtAccept(EvaluateVisitor visitor, EvaluationContext data) {
		return visitor.visit(this, data);
	}
}
