/*
 * Tree node for ASTFindResponseValue; jjtAccept gives itself and the scoring context to the
 * visitor and returns the visitor's result.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTFindResponseValue extends SimpleNode {
  public ASTFindResponseValue(int id) {
    super(id);
  }

  public ASTFindResponseValue(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
