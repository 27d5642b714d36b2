/*
 * Tree node for ASTRespCond; jjtAccept passes itself and the scoring context to the visitor,
 * returning the visitor's result.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTRespCond extends SimpleNode {
  public ASTRespCond(int id) {
    super(id);
  }

  public ASTRespCond(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
