/*
 * Computes one Variable from a list of input Variables and reports the variable name it produces.
 */
package com.dorlera.exam.driver.control.evaluators;

import java.util.List;

import vue.exam.driver.control.evaluators.Variable;

public interface Computer {


    Variable compute(List<Variable> vars);


    String getVariableName();
}
