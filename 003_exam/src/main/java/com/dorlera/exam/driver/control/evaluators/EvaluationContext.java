package com.dorlera.exam.driver.control.evaluators;

import java.util.List;

import vue.exam.driver.control.evaluators.Variable;

/**
 * Holds evaluator specs and scoped variables and runs evaluations, resolving variables by alias.
 */
public interface EvaluationContext {

    void addEvaluatorSpec(EvaluatorSpec spec);

    void addScopedVariable(Variable variable);

    /**
     * vname is resolved as an alias, and the first variable produced is returned.
     */
    Variable evaluate(String vname);


    List<Variable> evaluate();

    List<Variable> getScopedVariables(String baseIdentifier);

    /**
     * @param alias the variable alias
     * @return the Evaluator specification that is responsible for the variable
     *         that could be found using the supplied alias. If no variable
     *         could be found using the specified alias, then null is returned.
     */
    EvaluatorSpec getSpecForAlias(String alias);

}
