/*
 * Syntax tree node whose jjtAccept passes itself and the scoring context to the visitor and
 * returns the visitor's result.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTAction extends SimpleNode {
  public ASTAction(int id) {
    super(id);
  }

  public ASTAction(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
