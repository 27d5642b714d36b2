package com.dorlera.exam.driver.control.evaluators;

import java.util.List;

import vue.exam.driver.control.evaluators.Variable;

public interface Evaluator {

    /**
     * @param context
     * @param spec
     * @return A collection of Variables created from evaluating the given spec.
     *         Each evaluator returns at least 1 variable that should be placed in
     *         context. Specialists may return more as appropriate.
     */
    List<Variable> evaluate(EvaluationContext context, EvaluatorSpec spec);

    /**
     * EvaluationContextImpl registers this name as the alias source and keeps only the outcome
     * variables with this name.
     */
    String getDefaultVarName();
}
