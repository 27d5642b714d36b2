/*
 * Tree node for ASTLitteralValue; jjtAccept passes itself and the scoring context to the visitor
 * and returns the visitor's result.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTLitteralValue extends SimpleNode {
  public ASTLitteralValue(int id) {
    super(id);
  }

  public ASTLitteralValue(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
