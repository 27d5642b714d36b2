/*
 * Declares one visit method per parse-tree node class, each taking the ScoringContext that a
 * traversal passes to every node and returning an Object result. ResponseRuleSetVisitorAdapter
 * implements these overloads to bind variables, register response conditions and evaluate
 * predicates while walking the tree.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

public interface ResponseRuleSetVisitor {

  /**
   * Fallback for nodes typed only as SimpleNode; Java picks the overload from the static type of
   * the argument, so each AST class needs its own entry here.
   */
  public Object visit(SimpleNode node, ScoringContext data);

  public Object visit(ASTResponseRuleSet node, ScoringContext data);

  public Object visit(ASTLetVar node, ScoringContext data);

  public Object visit(ASTVarBindings node, ScoringContext data);

  public Object visit(ASTDecvar node, ScoringContext data);

  public Object visit(ASTVarParam node, ScoringContext data);

  public Object visit(ASTVarRespParam node, ScoringContext data);

  public Object visit(ASTVarNumParam node, ScoringContext data);

  public Object visit(ASTVarDefaultParam node, ScoringContext data);

  public Object visit(ASTVarTitleParam node, ScoringContext data);

  public Object visit(ASTRespConds node, ScoringContext data);

  public Object visit(ASTRespCond node, ScoringContext data);

  public Object visit(ASTRespCondParamBinding node, ScoringContext data);

  public Object visit(ASTRespCondParam node, ScoringContext data);

  public Object visit(ASTPredicate node, ScoringContext data);

  public Object visit(ASTComparisonOperator node, ScoringContext data);

  public Object visit(ASTFindResponseValue node, ScoringContext data);

  public Object visit(ASTLitteralValue node, ScoringContext data);

  public Object visit(ASTAction node, ScoringContext data);

  public Object visit(ASTActionValue node, ScoringContext data);

  public Object visit(ASTLogicalOperator node, ScoringContext data);

  public Object visit(ASTActionName node, ScoringContext data);

  public Object visit(ASTVarName node, ScoringContext data);
}
