/*
 * Tree node for ASTActionValue; jjtAccept forwards itself with the scoring context to the
 * visitor's matching visit overload and returns its result.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTActionValue extends SimpleNode {
  public ASTActionValue(int id) {
    super(id);
  }

  public ASTActionValue(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
