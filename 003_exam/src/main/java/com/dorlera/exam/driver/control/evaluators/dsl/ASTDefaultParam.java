/*
 * Parse-tree node type whose one behavior beyond SimpleNode is double dispatch: jjtAccept hands
 * this node and the context to the visitor's ASTDefaultParam overload.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

/*  
 * VUE Driver DSL grammar
 * 
 * */
public class ASTDefaultParam extends SimpleNode {
	public ASTDefaultParam(int id) {
		super(id);
	}

	public ASTDefaultParam(Evaluate p, int id) {
		super(p, id);
	}

	public Object jjtAccept(EvaluateVisitor visitor, EvaluationContext data) {
		return visitor.visit(this, data);
	}

}
