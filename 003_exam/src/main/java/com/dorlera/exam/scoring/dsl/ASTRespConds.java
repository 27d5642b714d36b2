/*
 * Tree node for ASTRespConds; jjtAccept passes itself and the scoring context to the visitor,
 * returning the visitor's result.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTRespConds extends SimpleNode {
  public ASTRespConds(int id) {
    super(id);
  }

  public ASTRespConds(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
