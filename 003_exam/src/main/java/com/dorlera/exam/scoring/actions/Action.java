/*
 * Takes a variable and returns its replacement, naming the target variable and an operand.
 */
package com.dorlera.exam.scoring.actions;

import vue.exam.driver.control.evaluators.Variable;

public interface Action {

	public abstract String getVariableName();

	public abstract String getValue();

	public abstract Variable perform(Variable variable);

}
