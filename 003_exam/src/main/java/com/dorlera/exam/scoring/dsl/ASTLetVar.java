/*
 * Tree node for ASTLetVar; jjtAccept forwards itself and the scoring context to the visitor and
 * returns its result.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTLetVar extends SimpleNode {
  public ASTLetVar(int id) {
    super(id);
  }

  public ASTLetVar(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
