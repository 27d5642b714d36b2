/*
 * Parse-tree node type whose jjtAccept passes itself, statically typed as ASTEvaluate, so the
 * visitor's matching overload is chosen.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

public class ASTEvaluate extends SimpleNode {
	public ASTEvaluate(int id) {
		super(id);
	}

	public ASTEvaluate(Evaluate p, int id) {
		super(p, id);
	}

	public Object jjtAccept(EvaluateVisitor visitor, EvaluationContext data) {
		return visitor.visit(this, data);
	}
}
