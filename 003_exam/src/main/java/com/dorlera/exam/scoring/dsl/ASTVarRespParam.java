/*
 * Tree node for ASTVarRespParam; jjtAccept forwards itself and the scoring context to the visitor
 * and returns the visitor's result.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTVarRespParam extends SimpleNode {
  public ASTVarRespParam(int id) {
    super(id);
  }

  public ASTVarRespParam(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
