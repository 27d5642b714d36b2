/*
 * Tree node for ASTVarDefaultParam; jjtAccept passes itself and the scoring context to the visitor
 * and returns the visitor's result.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTVarDefaultParam extends SimpleNode {
  public ASTVarDefaultParam(int id) {
    super(id);
  }

  public ASTVarDefaultParam(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
