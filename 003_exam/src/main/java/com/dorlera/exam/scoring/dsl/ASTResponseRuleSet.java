/*
 * Tree node for ASTResponseRuleSet; jjtAccept hands itself and the scoring context to the visitor
 * and returns what it yields.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTResponseRuleSet extends SimpleNode {
  public ASTResponseRuleSet(int id) {
    super(id);
  }

  public ASTResponseRuleSet(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
