/*
 * Parse-tree node type; jjtAccept dispatches to the visitor's ASTNumParam overload, which in
 * EvaluateVisitorAdapter just visits the children.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

/*  
 * VUE Driver DSL grammar
 * 
 * */
public class ASTNumParam extends SimpleNode {
	public ASTNumParam(int id) {
		super(id);
	}

	public ASTNumParam(Evaluate p, int id) {
		super(p, id);
	}

	public Object jjtAccept(EvaluateVisitor visitor, EvaluationContext data) {
		return visitor.visit(this, data);
	}
}
