/*
 * Tree node for ASTRespCondParam; jjtAccept hands itself and the scoring context to the visitor
 * and returns the visitor's result.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTRespCondParam extends SimpleNode {
  public ASTRespCondParam(int id) {
    super(id);
  }

  public ASTRespCondParam(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
