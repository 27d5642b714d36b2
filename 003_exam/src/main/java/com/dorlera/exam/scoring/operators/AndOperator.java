/*
 * Returns true only when every operand string parses as true with Boolean.valueOf, stopping at the
 * first one that does not; an empty list yields true.
 */
package com.dorlera.exam.scoring.operators;

import java.util.List;

/**
 * 
 * And operator in Response ruleSet
 * 
 * 
 */
public final class AndOperator {

    public boolean evaluate(List<String> andOperands) {
    	 boolean result = true;

         for (String value : andOperands) {
             if (!Boolean.valueOf(value)) {
                 result = false;

                 break;
             } 
         }

    	return result;
    }

}
