/*
 * Returns true as soon as one operand parses as true with Boolean.valueOf; an empty list or
 * all-false operands give false.
 */
package com.dorlera.exam.scoring.operators;

import java.util.List;

/**
 * 
 * Or operator in Response ruleSet
 * 
 * 
 */
public final class OrOperator {

    public boolean evaluate(List<String> orOperands) {
    	boolean result = false;

        for (String value : orOperands) {
            if (Boolean.valueOf(value)) {
                result = true;

                break;
            } 
        }

    	return result;
	}

}
