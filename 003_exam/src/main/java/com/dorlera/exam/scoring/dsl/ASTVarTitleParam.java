/*
 * Tree node for ASTVarTitleParam; jjtAccept hands itself and the scoring context to the visitor
 * and returns what it yields.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTVarTitleParam extends SimpleNode {
  public ASTVarTitleParam(int id) {
    super(id);
  }

  public ASTVarTitleParam(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
