package com.dorlera.exam.driver.control.evaluators.dsl;

import com.dorlera.exam.driver.control.evaluators.EvaluatorFactory;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeType;

/**
 * 
 * EvaluatorDSLBuilderService is used to create the evaluation expression DSL.
 *
 */

public final class EvaluatorDSLBuilderService
{
	private static final String LINE_SEPERATOR = "\n";

	public EvaluatorDSLBuilderService() 
	{
		super();
	}

	/**
	 * Constructs the evaluator DSL from the content model which is contained 
	 * in "branchNode". A branch node is either an ASSESSMENT, a SECTION
	 * or a REPORTING_GROUP.
	 * 
	 * @param branchNode the node whose container expression is to built.
	 * @return the DSL string containing the evelauation expression for the target node. 
	 * @throws IllegalArgumentException if the node type is not ASSESSMENT, SECTION, or REPORTING_GROUP
	 */
	public String buildEvaluatorDSL(final ContentNode branchNode)
		throws IllegalArgumentException
	{
		// A null branchNode throws NullPointerException here rather than IllegalArgumentException.
		if(branchNode.getType() != NodeType.ASSESSMENT
			&& branchNode.getType() != NodeType.SECTION
			&& branchNode.getType() != NodeType.REPORTING_GROUP)
		{
			throw new IllegalArgumentException(String
					.format("Node type %s is invalid. "
						+ "Must be of type ASSESSMENT, SECTION, or REPORTING_GROUP",
					branchNode.getType().toString()));
		}

		final DSLBuilderBuffer buf = new DSLBuilderBuffer();
		final ContentNode[] evaluation =
			(ContentNode[]) branchNode.getAttribute(AttributeKey.EVALUATOR);
		final String scope = branchNode.getName();

		// With no EVALUATOR attribute, the method returns an empty string, with no "(evaluate"
		// wrapper.
		if (evaluation != null) 
		{
			// begin evaluator expression
			buf.addToken(false, EvaluateConstants.START_EXPR)
					.addToken(true, EvaluateConstants.EVALUATE)
					.addValue(false, "\"" + scope + "\"")
					.addValue(false, LINE_SEPERATOR);
			
			// Each evaluator chooses its builder from its own engine type. For a scope S1, the
			// output has the shape "(evaluate \"S1\"\n", then one block per evaluator, then ")"
			// with no trailing newline.
			for (ContentNode evaluator : evaluation) 
			{
				final EvaluationEngineType engineType = 
					(EvaluationEngineType) evaluator.getAttribute(AttributeKey.EVALUATION_ENGINE);
				final EvaluatorDSLBuilder builder = EvaluatorFactory.createDSLBuilder(engineType);
				builder.build(buf, evaluator, scope);
			}

			// end evaluator expression
			buf.addToken(false, EvaluateConstants.END_EXPR);
		}

		return buf.getDSLString();
	}
}
