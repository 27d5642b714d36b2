/*
 * Tree node for ASTRespCondParamBinding; jjtAccept forwards itself and the scoring context to the
 * visitor's visit overload and returns its result.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTRespCondParamBinding extends SimpleNode {
  public ASTRespCondParamBinding(int id) {
    super(id);
  }

  public ASTRespCondParamBinding(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
