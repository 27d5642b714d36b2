/*
 * Turns an outcomes-processing element into an evaluation content node that its parent collects.
 * On open, the scoremodel attribute selects a ScoreModel, from which come the evaluation engine
 * type and an empty parameters node of the model's node type. These are set as attributes through
 * the context once the evaluation node is made. On close, the current evaluation node is appended
 * to the parent's EVALUATOR array, so several such elements under one parent all accumulate there.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ScoreModel;

/**
 * <code>OutcomesProcessingHandler</code> is responsible for handling
 * the &lt;outcomesprocessing&gt; section of the QTI document.
 *
 */
final class OutcomesProcessingHandler extends BaseQTIHandler {

    OutcomesProcessingHandler() {
        super(NodeType.EVALUATION, QTIElement.OUTCOMES_PROCESSING.toString());
    }

    @Override
    public void close(
            Element element,
            QTIParserContext context,
            Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // Add evaluations to the parent as an array.
        ContentNode evaluationNode = context.getCurrentContentNode();
        ContentNode parent = context.getPreviousContentNode();
        context.addToAttributeArray(parent, AttributeKey.EVALUATOR, evaluationNode);
    }

    @Override
    public void open(
            Element element,
            QTIParserContext context,
            Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        String scoreModel = element.getAttributeValue("scoremodel");
        ScoreModel model;
        try {
            // Any string fromString rejects with NoSuchElementException is logged and falls back
            // to TAKEN_GRADE rather than stopping the parse.
            model = ScoreModel.fromString(scoreModel);
        } catch(NoSuchElementException ignored) {
            logger.error("'" + scoreModel + "' is not a valid value for the 'ScoreModel' attribute, " +
                    "using a value of 'taken' for the ScoreModel.");
            model = ScoreModel.TAKEN_GRADE;
        }

        EvaluationEngineType engine = model.getEvaluationEngineType();
        // The parameters node gets no name; only its type, taken from the chosen model,
        // distinguishes it.
        ContentNode parameters = new ContentNode(model.getNodeType(), null);
        context.makeContentNode(NodeType.EVALUATION);
        context.setAttribute(AttributeKey.EVALUATION_ENGINE, engine);
        context.setAttribute(AttributeKey.EVALUATION_PARAMETERS, parameters);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        documentation.setDefault("scoremodel", "null", null);

        // Documents the parameter node type of every score model, not just the one a document
        // picks.
        for (ScoreModel scoreModel : ScoreModel.values()) {
            NodeType nodeType = scoreModel.getNodeType();
            documentation.addNodeType(nodeType);
        }
    }
}
