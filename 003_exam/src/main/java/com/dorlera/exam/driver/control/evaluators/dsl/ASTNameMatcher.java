/*
 * Parse-tree node type with no state of its own; jjtAccept picks the visitor's ASTNameMatcher
 * overload by passing this with its exact static type.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

/*  
 * VUE Driver DSL grammar
 * 
 * */
public class ASTNameMatcher extends SimpleNode {
	public ASTNameMatcher(int id) {
		super(id);
	}

	public ASTNameMatcher(Evaluate p, int id) {
		super(p, id);
	}

	public Object jjtAccept(EvaluateVisitor visitor, EvaluationContext data) {
		return visitor.visit(this, data);
	}
}
