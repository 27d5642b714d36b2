package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

/**
 * Comparison value that ignores the scoring context and returns its literal text unquoted, so a
 * quoted null gives null.
 */
public class LiteralValue implements ComparisonValue {
  String literalValue;
  
  public LiteralValue(String literalValue){
    this.literalValue = literalValue;
  }
  @Override
  public Object get(ScoringContext context) {
    return DSLFormatter.unquote(literalValue);
  }
}
