/*
 * Tree node for ASTActionName; jjtAccept hands this node and the scoring context to the visitor
 * and returns whatever it yields.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTActionName extends SimpleNode {
  public ASTActionName(int id) {
    super(id);
  }

  public ASTActionName(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
