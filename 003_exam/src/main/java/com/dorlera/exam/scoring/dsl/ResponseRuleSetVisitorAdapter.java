/*
 * Walks a parsed rule set, filling a ScoringContext and evaluating conditions. Most nodes just
 * pass the visit on to their children. Declaration nodes bind their VarSpec as a variable,
 * condition nodes register their ResponseConditionSpec, and predicate and operator nodes evaluate
 * bottom-up. The evaluating methods visit their children first and then read the values those
 * children stored with jjtSetValue, so each value is set before its parent reads it.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;
import com.dorlera.exam.scoring.operators.ComparisonOperator;
import com.dorlera.exam.scoring.operators.LogicalOperator;

public class ResponseRuleSetVisitorAdapter implements ResponseRuleSetVisitor {

	public Object visit(SimpleNode node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTResponseRuleSet node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTLetVar node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTVarBindings node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	/**
	 * The parser must have stored a VarSpec as this node's value; anything else, null included,
	 * raises IllegalStateException. The variable and its bounds are bound before the children are
	 * visited.
	 */
	public Object visit(ASTDecvar node, ScoringContext data) {
		Object obj = node.jjtGetValue();
		if (!(obj instanceof VarSpec)) {
			throw new IllegalStateException("Expected a VarSpec, found: " + obj);
		}
		VarSpec varSpec = (VarSpec) obj;
		data.bindVariable(varSpec.build(), varSpec.buildBounds());
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTRespConds node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	/**
	 * The spec is added to the context before the children run, so the predicate visited below
	 * writes its result into a condition that is already registered; this returns the node, not
	 * the children's result.
	 */
	public Object visit(ASTRespCond node, ScoringContext data) {
		ResponseConditionSpec respCond = (ResponseConditionSpec) node
				.jjtGetValue();
		data.addResponseCondition(respCond);

		node.childrenAccept(this, data);
		return node;
	}

	public Object visit(ASTVarTitleParam node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTRespCondParamBinding node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTRespCondParam node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	/**
	 * Takes its value from the first child only, which that child set during childrenAccept;
	 * directly under a condition, it stores that value on the condition's spec, so the value there
	 * must be a Boolean.
	 */
	public Object visit(ASTPredicate node, ScoringContext data) {
		node.childrenAccept(this, data);
		node.jjtSetValue(((SimpleNode) node.children[0]).jjtGetValue());
		if (node.parent instanceof ASTRespCond) {
			ASTRespCond respCondNode = (ASTRespCond) node.parent;
			ResponseConditionSpec respCond = (ResponseConditionSpec) respCondNode
					.jjtGetValue();
			respCond.setPredicateValue((Boolean) node.jjtGetValue());
		}
		return node;
	}

	public Object visit(ASTFindResponseValue node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTLitteralValue node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTAction node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTActionValue node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	/**
	 * Each child's value is passed as an operand through toString, so every child must hold a
	 * non-null value; two children that evaluated to true and false add the operands "true" and
	 * "false" before evaluate runs, and the result replaces the operator as this node's value.
	 */
	public Object visit(ASTLogicalOperator node, ScoringContext data) {
		node.childrenAccept(this, data);
		LogicalOperator logicalOperator = (LogicalOperator) node.jjtGetValue();
		for (Node childNode : node.children) {
			String operand = ((SimpleNode) childNode).jjtGetValue().toString();
			logicalOperator.addOperand(operand);
		}
		node.jjtSetValue(logicalOperator.evaluate());
		return node;
	}

	/**
	 * The ComparisonOperator stored as this node's value is evaluated against the context and then
	 * replaced by its result, which the parent predicate or logical operator reads.
	 */
	public Object visit(ASTComparisonOperator node, ScoringContext data) {
		node.childrenAccept(this, data);
		ComparisonOperator predicate = (ComparisonOperator) node.jjtGetValue();
		node.jjtSetValue(predicate.evaluate(data));
		return node;
	}

	public Object visit(ASTActionName node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTVarName node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTVarParam node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTVarRespParam node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTVarNumParam node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTVarDefaultParam node, ScoringContext data) {
		return node.childrenAccept(this, data);
	}

}
