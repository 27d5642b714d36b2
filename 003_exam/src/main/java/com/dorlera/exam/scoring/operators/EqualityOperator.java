/*
 * Splits the response value on '*' and returns true when any piece equals the rule-set value, so
 * "a*b" matches a rule value of "b".
 */
package com.dorlera.exam.scoring.operators;

/**
 * 
 * Equality operator in Response ruleSet
 * 
 * 
 */
public final class EqualityOperator implements Operator {

    @Override
    public boolean eval(Object responseVal, Object ruleSetVal) {
		String[] dbValue = (String[]) responseVal.toString().split("\\*");
		for (String value : dbValue) {
	        if (ruleSetVal.equals(value)) 
	        	return true;	        
	    }
		return false;
    	
    }
}
