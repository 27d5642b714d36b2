package com.dorlera.exam.driver.control.evaluators.dsl;

import static org.junit.Assert.assertEquals;

import com.dorlera.exam.driver.control.evaluators.EvaluationContextImpl;
import com.dorlera.exam.driver.control.evaluators.EvaluatorFactory;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;

/**
 * Builds a section with two evaluators: a sum over ITEM_SCORE, and a scaling of the score range 0
 * to 4 onto 200 to 600. The section is turned into evaluator DSL text, which the Evaluate parser
 * reads and the visitor runs against a context of scoped variables. The expected outcomes show
 * that the sum takes every ITEM_SCORE variable, leaves OTHER out, and feeds the scaled value.
 */
public class EvaluatorLanguageTest {

    /**
     * Puts the given parameters in an evaluation node of the given engine, with one unnamed
     * integer outcome variable.
     */
    private static ContentNode evaluator(EvaluationEngineType engine, ContentNode parameters) {
        ContentNode outcome = new ContentNode(NodeType.VARIABLE, null);
        outcome.setAttribute(AttributeKey.VARIABLE_TYPE, VariableType.INTEGER);
        ContentNode evaluator = new ContentNode(NodeType.EVALUATION, null);
        evaluator.setAttribute(AttributeKey.EVALUATION_ENGINE, engine);
        evaluator.setAttribute(AttributeKey.OUTCOME_VARIABLES, new ContentNode[] {outcome});
        evaluator.setAttribute(AttributeKey.EVALUATION_PARAMETERS, parameters);
        return evaluator;
    }

    @Test
    public void sectionScriptIsParsedAndEvaluatedIntoScoreAndScaledValue() throws Exception {
        ContentNode sum = evaluator(EvaluationEngineType.VARIABLE_SUMMATION_EVALUATOR,
                new ContentNode(NodeType.WEIGHTED_SUM_OF_SCORES_EVALUATION, null));
        sum.setAttribute(AttributeKey.VARIABLE_NAME, "ITEM_SCORE");
        ContentNode range = new ContentNode(NodeType.EVALUATION, null);
        range.setAttribute(AttributeKey.MAX, 4.0);
        range.setAttribute(AttributeKey.MIN, 0.0);
        range.setAttribute(AttributeKey.SCALE_MIN, 200.0);
        range.setAttribute(AttributeKey.SCALE_MAX, 600.0);
        ContentNode section = new ContentNode(NodeType.SECTION, "S1");
        section.setAttribute(AttributeKey.EVALUATOR,
                new ContentNode[] {sum, evaluator(EvaluationEngineType.VARIABLE_SCALING_EVALUATOR, range)});

        // The DSL comes from the section's EVALUATOR attribute, which here holds the sum first and
        // the scaling second.
        String script = EvaluatorFactory.createEvaluatorDSLBuilderService().buildEvaluatorDSL(section);
        EvaluationContextImpl context = new EvaluationContextImpl();
        context.addScopedVariable(new IntegerVariable("ITEM_SCORE", 1));
        // Two variables share the name ITEM_SCORE and both count: 1 + 2 gives SCORE 3, while
        // OTHER's 5 stays out.
        context.addScopedVariable(new IntegerVariable("ITEM_SCORE", 2));
        context.addScopedVariable(new IntegerVariable("OTHER", 5));
        // Evaluate() parses the script into its root node, and the visitor walks that tree with
        // the context as its data before the context is evaluated.
        new Evaluate(new StringReader(script)).Evaluate().jjtAccept(new EvaluateVisitorAdapter(), context);

        List<Variable> outcomes = context.evaluate();
        // With a linear scale, SCALED_VALUE = 200 + (3 - 0) / (4 - 0) * (600 - 200) = 200 + 0.75 *
        // 400 = 500.
        assertEquals("[SCORE=3, SCALED_VALUE=500]", outcomes.toString());
    }
}
