/*
 * Parse-tree node type; jjtAccept dispatches to the visitor's ASTScaledScore overload, where
 * EvaluateVisitorAdapter registers the node's value as a ScaledScoreSpec.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

public class ASTScaledScore extends SimpleNode {
	public ASTScaledScore(int id) {
		super(id);
	}

	public ASTScaledScore(Evaluate p, int id) {
		super(p, id);
	}

	public Object jjtAccept(EvaluateVisitor visitor, EvaluationContext data) {
		return visitor.visit(this, data);
	}
}
