/*
 * Tree node for ASTLogicalOperator; jjtAccept hands itself and the scoring context to the visitor
 * and returns what it yields.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public class ASTLogicalOperator extends SimpleNode {
  public ASTLogicalOperator(int id) {
    super(id);
  }

  public ASTLogicalOperator(ResponseRuleSet p, int id) {
    super(p, id);
  }

  public Object jjtAccept(ResponseRuleSetVisitor visitor, ScoringContext data) {
    return visitor.visit(this, data);
  }
}
