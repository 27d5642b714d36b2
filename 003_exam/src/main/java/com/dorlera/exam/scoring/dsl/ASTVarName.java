/*
 * Tree node for ASTVarName; jjtAccept forwards itself and the scoring context to the visitor and
 * returns its result.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTVarName extends SimpleNode {
  public ASTVarName(int id) {
    super(id);
  }

  public ASTVarName(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
