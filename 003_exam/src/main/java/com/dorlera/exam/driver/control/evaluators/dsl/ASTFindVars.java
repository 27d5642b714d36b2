/*
 * Parse-tree node type; jjtAccept forwards this node and the context to the visitor's ASTFindVars
 * overload and returns whatever it returns.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

public class ASTFindVars extends SimpleNode {
	public ASTFindVars(int id) {
		super(id);
	}

	public ASTFindVars(Evaluate p, int id) {
		super(p, id);
	}

	public Object jjtAccept(EvaluateVisitor visitor, EvaluationContext data) {
		return visitor.visit(this, data);
	}

}
