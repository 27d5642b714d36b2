/*
 * Comparison value whose get calls the context's findResponseValue with the identifier given at
 * construction, on every call.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class FoundResponseValue implements ComparisonValue{
  String respIdent;
  public FoundResponseValue(String respIdent){
    this.respIdent = respIdent;
  }
  @Override
  public Object get(ScoringContext context) {
    return context.findResponseValue(respIdent);
  }
}
