package com.dorlera.exam.scoring.operators;

/**
 * 
 * Operator in Response ruleSet
 * 
 * 
 */
public interface Operator {
    /**
     * Returns whether the response value satisfies this operator against the rule-set value.
     */
    public boolean eval(Object responseVal, Object ruleSetVal);
}
