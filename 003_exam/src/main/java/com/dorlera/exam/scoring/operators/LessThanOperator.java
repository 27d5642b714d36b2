/*
 * Treats the response as '*'-separated numbers and returns true when any of them is less than the
 * rule-set number; an empty response gives false.
 */
package com.dorlera.exam.scoring.operators;

/**
 * 
 * LessThan operator in Response ruleSet
 * 
 * 
 */
public final class LessThanOperator implements Operator {

    @Override
    public boolean eval(Object responseVal, Object ruleSetVal) {
    	if(responseVal.toString().length()>0){
        	String[] responseValue = responseVal.toString().split("\\*");
        	// The rule value and each piece are parsed with Float.valueOf, so a non-numeric piece
        	// throws NumberFormatException; for "8*2" against "5", 2 < 5 gives true.
        	float mark = Float.valueOf(ruleSetVal.toString());
        	if(responseValue!=null){
        		for(String value : responseValue){        			
        			float original = Float.valueOf(value.toString());
        			if(original < mark){
        				return true;
        			}
        		}
        	}       	
        }
        return false;
    }

}
