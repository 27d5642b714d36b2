/*
 * Combines string operands with AND, OR or NOT, chosen case-insensitively from the operator text
 * and delegated to the matching operator class; any other operator text yields false.
 */
package com.dorlera.exam.scoring.operators;

import java.util.ArrayList;
import java.util.List;

public final class LogicalOperator {
	private String operator;
	/**
	 * Operands are string forms of booleans, which the delegated operators read with
	 * Boolean.valueOf.
	 */
	private List<String> operands = new ArrayList<String>();
    private List<ComparisonOperator> operators = new ArrayList<ComparisonOperator>();

    
    public LogicalOperator() {
	}
    
	public LogicalOperator(final String operator) {		
		this.operator = operator;
	}
	
	public void add(final ComparisonOperator operator ) {
		operators.add(operator);
	}	

	public void setOperator(String operator) {
		this.operator = operator;
	}
	
	public void addOperand(String operand) {
		operands.add(operand);
	}
	
	/**
	 * The operator must be set first, through the constructor or setOperator; the no-argument
	 * constructor leaves it null, and this call would then throw NullPointerException.
	 */
	public boolean evaluate() {
		if (operator.equalsIgnoreCase("AND")) {
			return new AndOperator().evaluate(operands);
		} else if (operator.equalsIgnoreCase("OR")) {
			return new OrOperator().evaluate(operands);
		} else if (operator.equalsIgnoreCase("NOT")) {
			return new NotOperator().evaluate(operands);
		}
		return false;		
	}	
	
}
