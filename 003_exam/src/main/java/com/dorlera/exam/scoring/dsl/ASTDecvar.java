/*
 * Tree node for ASTDecvar; jjtAccept forwards itself and the scoring context to the visitor,
 * returning the visitor's result.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTDecvar extends SimpleNode {
  public ASTDecvar(int id) {
    super(id);
  }

  public ASTDecvar(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
