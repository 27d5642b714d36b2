/*
 * Tree node for ASTVarBindings; jjtAccept forwards itself and the scoring context to the visitor
 * and returns the visitor's result.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTVarBindings extends SimpleNode {
  public ASTVarBindings(int id) {
    super(id);
  }

  public ASTVarBindings(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
