/*
 * Parse-tree node type carrying no fields of its own; jjtAccept dispatches to the visitor's
 * ASTVarsParam overload with the given context.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

/*  
 * VUE Driver DSL grammar
 * 
 * */
public class ASTVarsParam extends SimpleNode {
	public ASTVarsParam(int id) {
		super(id);
	}

	public ASTVarsParam(Evaluate p, int id) {
		super(p, id);
	}

	public Object jjtAccept(EvaluateVisitor visitor, EvaluationContext data) {
		return visitor.visit(this, data);
	}
}
