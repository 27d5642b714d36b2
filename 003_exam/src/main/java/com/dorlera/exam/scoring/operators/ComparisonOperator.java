/*
 * Holds one rule-set comparison: an operator symbol and two values that are resolved against a
 * ScoringContext. The symbol is matched against unquoted grammar token images to pick the
 * equality, greater-than or less-than operator.
 */
package com.dorlera.exam.scoring.operators;

import com.dorlera.exam.scoring.ScoringContext;
import com.dorlera.exam.scoring.dsl.ComparisonValue;
import com.dorlera.exam.scoring.dsl.DSLFormatter;
import com.dorlera.exam.scoring.dsl.ResponseRuleSetConstants;

public class ComparisonOperator {
	private final String operator;
    private final ComparisonValue valueA;
    private final ComparisonValue valueB;    

    public ComparisonOperator(final String operator, final ComparisonValue valueA, final ComparisonValue valueB) {
        this.operator = operator;
        this.valueA = valueA;
        this.valueB = valueB;
    }
    
    /**
     * Entries 9, 10 and 12 are unquoted and compared with the stored operator text in evaluate.
     */
    private String[] tokens = ResponseRuleSetConstants.tokenImage;

    public boolean evaluate(ScoringContext scoringContext) {            
    	// Both values are resolved only after a symbol matches, with valueA passed as the response
    	// value and valueB as the rule-set value.
    	if(operator.equals(DSLFormatter.unquote(tokens[9]))){ //EQUALITY
    		return new EqualityOperator().eval(valueA.get(scoringContext), valueB.get(scoringContext));
    	}else if(operator.equals(DSLFormatter.unquote(tokens[12]))){ //MORE_THAN
    		return new GreaterThanOperator().eval(valueA.get(scoringContext), valueB.get(scoringContext));
    	}else if(operator.equals(DSLFormatter.unquote(tokens[10]))){ //LESS_THAN
    		return new LessThanOperator().eval(valueA.get(scoringContext), valueB.get(scoringContext));
    	}    	
    	// An operator matching none of the three tokens makes the comparison false rather than
    	// throwing.
    	return false;
    }

}
