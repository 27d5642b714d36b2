/*
 * Lists the score models of outcomes processing, each tying a text label to an evaluation engine
 * type and to the node type that carries its parameters. fromString maps a label back to its model
 * and toString gives the label, so the two round-trip.
 */
package vue.exam.core.content;

import java.util.NoSuchElementException;

/**
 * The score models of outcomes processing: the engine that evaluates each, and the type of the
 * node that holds its parameters.
 */
public enum ScoreModel {
    TAKEN_GRADE("taken", EvaluationEngineType.VARIABLE_SUMMATION_EVALUATOR, NodeType.WEIGHTED_SUM_OF_SCORES_EVALUATION),
    CONDITIONAL_PASS_FAIL_GRADE("conditional_pass_fail", EvaluationEngineType.CONDITIONAL_PASS_FAIL_GRADE_EVALUATOR,
            NodeType.CONDITIONAL_PASS_FAIL_GRADE_EVALUATION),
    NCLEX_GRADE("nclex", EvaluationEngineType.NCLEX_EVALUATOR, NodeType.NCLEX_EVALUATION),
    /**
     * Shares the NCLEX engine with NCLEX_GRADE but reads its parameters from a node type of its
     * own.
     */
    VUE_ADAPTIVE_GRADE("vue_adaptive", EvaluationEngineType.NCLEX_EVALUATOR, NodeType.VUE_ADAPTIVE_GRADE_EVALUATION),
    NDA_GRADE("nda", EvaluationEngineType.NDA_GRADE_EVALUATOR, NodeType.NDA_GRADE_EVALUATION);

    private final String label;
    private final EvaluationEngineType engineType;
    private final NodeType nodeType;

    ScoreModel(String label, EvaluationEngineType engineType, NodeType nodeType) {
        this.label = label;
        this.engineType = engineType;
        this.nodeType = nodeType;
    }

    /**
     * @throws NoSuchElementException if no model has the label (ignoring case).
     */
    public static ScoreModel fromString(String text) {
        for (ScoreModel model : values()) {
            // Case is ignored, so "NCLEX" finds NCLEX_GRADE; a null or unknown text matches no
            // label and ends in the exception.
            if (model.label.equalsIgnoreCase(text)) {
                return model;
            }
        }
        throw new NoSuchElementException("No score model: " + text);
    }

    public EvaluationEngineType getEvaluationEngineType() {
        return engineType;
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    @Override
    public String toString() {
        return label;
    }
}
