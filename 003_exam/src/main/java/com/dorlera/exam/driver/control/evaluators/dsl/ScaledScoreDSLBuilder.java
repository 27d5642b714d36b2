/*
 * Writes one scaled-score sub-expression into a shared DSLBuilderBuffer for an evaluator node of
 * engine type VARIABLE_SCALING_EVALUATOR. build checks the type, writes the opening line, lets
 * buildParams append parameter lines and an optional find-vars clause, then closes the expression;
 * buildParams relies on the buf field that build sets first.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;

public final class ScaledScoreDSLBuilder implements EvaluatorDSLBuilder {
	
	/**
	 * Set on each build call to the caller's buffer.
	 */
	private DSLBuilderBuffer buf;

	public ScaledScoreDSLBuilder() {
		super();
	}

	@Override
	public void build(final DSLBuilderBuffer buffer, final ContentNode evaluatorNode, final String scopeIdent)
	{
		final EvaluationEngineType evaluatorType =  
				(EvaluationEngineType) evaluatorNode.getAttribute(AttributeKey.EVALUATION_ENGINE);
		
		if (evaluatorType != null &&
				EvaluationEngineType.VARIABLE_SCALING_EVALUATOR.equals(evaluatorType)) 
		{
			this.buf = buffer;
			
				// For scope S1 this appends a tab, (scaled-score "S1" and a newline; padEnd puts
				// the space after the keyword.
				buf.addValue(false, TAB)
					.addToken(false, EvaluateConstants.START_EXPR)
					.addToken(true, EvaluateConstants.SCALED_SCORE)
					.addValue(false, "\"" +scopeIdent+ "\"")
					.addValue(false, LINE_SEPERATOR);
	
				buildParams(evaluatorNode, scopeIdent);
	
				// Parameter lines already end in a newline, so this makes a blank line unless the
				// find-vars clause, which has none, came last.
				buf.addValue(false, LINE_SEPERATOR)
					.addValue(false, TAB)
					.addToken(false, EvaluateConstants.END_EXPR)
					.addValue(false, LINE_SEPERATOR);
			return;
		}
		// Reached only when the type check fails, including a null type; nothing has been written
		// to the buffer yet.
		throw new RuntimeException("Evaluation node is of engine type '" +evaluatorType+
				"' but should be '" +EvaluationEngineType.VARIABLE_SCALING_EVALUATOR.toString()+ "'");
	}
	
	private void buildParams(final ContentNode evaluator, final String scope)
	{
		// Only the first outcome variable is used; a null or empty OUTCOME_VARIABLES array throws
		// here.
		final ContentNode[] variables = (ContentNode[]) evaluator.getAttribute(AttributeKey.OUTCOME_VARIABLES);
		final String alias = (String) variables[0].getAttribute(AttributeKey.VARIABLE_ALIAS);

		final String title =  (String) variables[0].getAttribute(AttributeKey.TITLE);
		
		// This node must be present or the next line throws NullPointerException.
		final ContentNode evaluationParameters = 
				(ContentNode) evaluator.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
		final Integer precision = (Integer) evaluationParameters.getAttribute(AttributeKey.PRECISION);
		final String roundingMode = (String) evaluationParameters.getAttribute(AttributeKey.ROUNDING_MODE);
		final Double minValue = (Double) evaluationParameters.getAttribute(AttributeKey.MIN);
		final Double maxValue = (Double) evaluationParameters.getAttribute(AttributeKey.MAX);
		final Double scaleMinValue = (Double) evaluationParameters.getAttribute(AttributeKey.SCALE_MIN);
		final Double scaleMaxValue = (Double) evaluationParameters.getAttribute(AttributeKey.SCALE_MAX);
		
		final String varNameFilter = (String) evaluationParameters.getAttribute(AttributeKey.INPUT_VARNAME);

		// Fixed output order, null values skipped; strings are quoted and numbers bare, e.g.
		// precision 2 gives tab, tab, :precision 2.
		buf.addEvaluatorParameter(alias, true, EvaluateConstants.ALIAS)
			.addEvaluatorParameter(minValue, false, EvaluateConstants.MIN_VAL)
			.addEvaluatorParameter(maxValue, false, EvaluateConstants.MAX_VAL)
			.addEvaluatorParameter(scaleMinValue, false, EvaluateConstants.SCALE_MIN_VAL)
			.addEvaluatorParameter(scaleMaxValue, false, EvaluateConstants.SCALE_MAX_VAL)
			.addEvaluatorParameter(title, true, EvaluateConstants.TITLE)
			.addEvaluatorParameter(precision, false, EvaluateConstants.PRECISION)
			.addEvaluatorParameter(roundingMode, true, EvaluateConstants.ROUNDING_MODE);
		

		// add the find-vars expression if needed
		if (varNameFilter != null) 
		{
			// For scope S1 and filter item, appends tab, tab, :vars (find-vars "S1" (name-matcher
			// "item")) with no final newline; build supplies it.
			buf.addValue(false, TAB, TAB)
				.addToken(true, EvaluateConstants.VARS)
				.addToken(false, EvaluateConstants.START_EXPR)
				.addToken(true, EvaluateConstants.FIND_VARS)
				.addValue(true, "\"" +scope+ "\"")
				.addToken(false, EvaluateConstants.START_EXPR)
				
				.addToken(true, EvaluateConstants.NAME_MATCHER)
				.addValue(false, "\"" +varNameFilter+ "\"")
				.addToken(false, EvaluateConstants.END_EXPR)
				.addToken(false, EvaluateConstants.END_EXPR);
		}
	}
}
