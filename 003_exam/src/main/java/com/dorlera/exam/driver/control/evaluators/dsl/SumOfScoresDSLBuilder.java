/*
 * Writes one sum-of-scores sub-expression into a shared DSLBuilderBuffer for an evaluator of
 * engine type VARIABLE_SUMMATION_EVALUATOR. It follows the same open, parameters, optional
 * find-vars, close sequence as the scaled-score builder, but takes type, default, min and max from
 * the first outcome variable, and its name filter from the evaluator itself.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.VariableType;

public final class SumOfScoresDSLBuilder implements EvaluatorDSLBuilder {

	private DSLBuilderBuffer buf;

	public SumOfScoresDSLBuilder() {
		super();
	}
	
	@Override
	public void build(final DSLBuilderBuffer buffer, final ContentNode evaluatorNode, final String scopeIdent){
		// Assigned before the type check, so the field points at the buffer even when build then
		// throws.
		this.buf= buffer;
		final EvaluationEngineType evaluatorType =  
				(EvaluationEngineType) evaluatorNode.getAttribute(AttributeKey.EVALUATION_ENGINE);
		
		if (evaluatorType != null &&
				EvaluationEngineType.VARIABLE_SUMMATION_EVALUATOR.equals(evaluatorType)) 
		{
			// For scope S1 appends a tab, (sum-of-scores "S1" and a newline.
			buf.addValue(false, TAB)
				.addToken(false, EvaluateConstants.START_EXPR)
				.addToken(true, EvaluateConstants.SUM_OF_SCORES)
				.addValue(false, "\"" +scopeIdent+ "\"")
				.addValue(false, LINE_SEPERATOR);

			buildSumOfScoresParams(evaluatorNode, scopeIdent);
				
			// With no find-vars clause, the parameter lines' own newlines make this a blank line
			// before the closing tab and parenthesis.
			buf.addValue(false, LINE_SEPERATOR)
				.addValue(false, TAB)
				.addToken(false, EvaluateConstants.END_EXPR)
				.addValue(false, LINE_SEPERATOR);
				
			return;
		}
		// Also thrown for a null engine type; the buffer is still untouched at this point.
		throw new RuntimeException("Evaluation node is of engine type '" +evaluatorType+
				"' but should be '" +EvaluationEngineType.VARIABLE_SUMMATION_EVALUATOR.toString()+ "'");
	}
	
	/** Builds all params that represent the attributes that define an
	 * OutcomeVariable
	 * @param evaluator the evaluator node
	 * @param scope the scope identifier
	 */
	private final void buildSumOfScoresParams(final ContentNode evaluator, final String scope) 
	{	
		final ContentNode[] variables = 
				(ContentNode[]) evaluator.getAttribute(AttributeKey.OUTCOME_VARIABLES);
		// Only variables[0] is read; a null or empty OUTCOME_VARIABLES array throws.
		final String alias = (String) variables[0].getAttribute(AttributeKey.VARIABLE_ALIAS);

		final VariableType type = (VariableType) variables[0].getAttribute(AttributeKey.VARIABLE_TYPE);
		// Default, min and max are read as Strings and written unquoted, so they appear exactly as
		// stored.
		final String defaultValue =  (String) variables[0].getAttribute(AttributeKey.VARIABLE_DEFAULT_VALUE);
		final String minValue =  (String) variables[0].getAttribute(AttributeKey.VARIABLE_MIN_VALUE);
		final String maxValue =  (String) variables[0].getAttribute(AttributeKey.VARIABLE_MAX_VALUE);
		final String title =  (String) variables[0].getAttribute(AttributeKey.TITLE);
		
		final ContentNode evaluationParameters = 
				(ContentNode) evaluator.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
		// The parameters node must be present or this throws NullPointerException.
		final Integer precision = (Integer) evaluationParameters.getAttribute(AttributeKey.PRECISION);
		final String roundingMode = (String) evaluationParameters.getAttribute(AttributeKey.ROUNDING_MODE);
		
		// Read from the evaluator under VARIABLE_NAME, not from the parameters node as in the
		// scaled-score builder.
		final String varNameFilter = (String) evaluator.getAttribute(AttributeKey.VARIABLE_NAME);

		// Fixed order, null values skipped; the type is quoted through its toString, and alias
		// total gives tab, tab, :alias "total" and a newline.
		buf.addEvaluatorParameter(alias, true, EvaluateConstants.ALIAS)
			.addEvaluatorParameter(type, true, EvaluateConstants.TYPE)
			.addEvaluatorParameter(defaultValue, false, EvaluateConstants.DEFAULT_VAL)
			.addEvaluatorParameter(minValue, false, EvaluateConstants.MIN_VAL)
			.addEvaluatorParameter(maxValue, false, EvaluateConstants.MAX_VAL)
			.addEvaluatorParameter(title, true, EvaluateConstants.TITLE)
			.addEvaluatorParameter(precision, false, EvaluateConstants.PRECISION)
			.addEvaluatorParameter(roundingMode, true, EvaluateConstants.ROUNDING_MODE);
		

		// add the find-vars expression if needed
		if (varNameFilter != null) 
		{
			// Same find-vars clause as the scaled-score builder, ending without a newline.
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
