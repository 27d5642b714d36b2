/*
 * Tree node for ASTComparisonOperator; jjtAccept hands itself and the scoring context to the
 * visitor and returns the visitor's result unchanged.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTComparisonOperator extends SimpleNode {
  public ASTComparisonOperator(int id) {
    super(id);
  }

  public ASTComparisonOperator(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
