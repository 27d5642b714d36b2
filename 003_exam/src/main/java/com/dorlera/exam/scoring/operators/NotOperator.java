/*
 * Returns true only when no operand parses as true, so it acts as NOR over the list; an empty list
 * gives true.
 */
package com.dorlera.exam.scoring.operators;

import java.util.List;

/**
 * 
 * Not operator in Response ruleSet
 * 
 * 
 */
public final class NotOperator {

    public boolean evaluate(List<String> notOperands) {
    	boolean result = true;

        for (String value : notOperands) {
            if (Boolean.valueOf(value)) {
                result = false;

                break;
            } 
        }

    	return result;
    }

}
