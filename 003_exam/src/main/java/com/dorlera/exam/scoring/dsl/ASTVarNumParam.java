/*
 * Tree node for ASTVarNumParam; jjtAccept hands itself and the scoring context to the visitor and
 * returns the visitor's result.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTVarNumParam extends SimpleNode {
  public ASTVarNumParam(int id) {
    super(id);
  }

  public ASTVarNumParam(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
