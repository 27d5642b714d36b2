package vue.exam.core.content;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import vue.exam.driver.control.evaluators.VariableType;
import vue.type.SelectorEnumeration;

/**
 * The evaluation engines that compute the outcome variables of sections and assessments, with
 * the names of the variables each engine gives.
 */
public final class EvaluationEngineType extends SelectorEnumeration {

    private static final long serialVersionUID = 1L;

    public static final EvaluationEngineType VARIABLE_SUMMATION_EVALUATOR =
            new EvaluationEngineType("variable_summation", "Variable Summation", false, "SCORE");
    public static final EvaluationEngineType VARIABLE_SCALING_EVALUATOR =
            new EvaluationEngineType("variable_scaling", "Variable Scaling", false, "SCALED_VALUE");
    public static final EvaluationEngineType CLONE_EVALUATOR =
            new EvaluationEngineType("clone", "Clone", true);
    public static final EvaluationEngineType CONSTANT_EVALUATOR =
            new EvaluationEngineType("constant", "Constant", true);
    public static final EvaluationEngineType CONDITIONAL_PASS_FAIL_GRADE_EVALUATOR =
            new EvaluationEngineType("conditional_pass_fail_grade", "Conditional Pass Fail Grade", true);
    public static final EvaluationEngineType NCLEX_EVALUATOR =
            new EvaluationEngineType("nclex", "NCLEX", true);
    public static final EvaluationEngineType NDA_GRADE_EVALUATOR =
            new EvaluationEngineType("nda_grade", "NDA Grade", true);
    public static final EvaluationEngineType ACT_ADAPTIVE_ASSESSMENT =
            new EvaluationEngineType("act_adaptive_assessment", "ACT Adaptive Assessment", true);
    public static final EvaluationEngineType ACT_ADAPTIVE_SECTION =
            new EvaluationEngineType("act_adaptive_section", "ACT Adaptive Section", true);

    private static final List<EvaluationEngineType> ALL = Arrays.asList(VARIABLE_SUMMATION_EVALUATOR,
            VARIABLE_SCALING_EVALUATOR, CLONE_EVALUATOR, CONSTANT_EVALUATOR,
            CONDITIONAL_PASS_FAIL_GRADE_EVALUATOR, NCLEX_EVALUATOR, NDA_GRADE_EVALUATOR,
            ACT_ADAPTIVE_ASSESSMENT, ACT_ADAPTIVE_SECTION);

    private final boolean dynamicVariableNames;
    private final List<String> variableNames;

    private EvaluationEngineType(String type, String display, boolean dynamicVariableNames,
                                 String... variableNames) {
        super(type, display);
        this.dynamicVariableNames = dynamicVariableNames;
        this.variableNames = Arrays.asList(variableNames);
    }

    /**
     * @throws java.util.NoSuchElementException if no engine has the label.
     */
    public static EvaluationEngineType selectorFromString(String type) {
        return (EvaluationEngineType) selectorFromString(Collections.enumeration(ALL), type);
    }

    /**
     * @return the names of the variables the engine always gives.
     */
    public Set<String> getVariableNames() {
        return new LinkedHashSet<String>(variableNames);
    }

    /**
     * @return whether the engine adapts the delivery to the candidate's responses
     */
    public boolean isAdaptive() {
        return this == NCLEX_EVALUATOR || this == ACT_ADAPTIVE_ASSESSMENT || this == ACT_ADAPTIVE_SECTION;
    }

    /**
     * @return whether the engine gives variables whose names only its parameters tell.
     */
    public boolean hasDynamicVariableNames() {
        return dynamicVariableNames;
    }

    /**
     * @return whether scripts can read the engine's variables, which is so when their names are
     *         known before evaluation.
     */
    public boolean canSupportScripting() {
        return !dynamicVariableNames;
    }

    /**
     * @return the type of the named variable as the evaluator node sets it up: the type of its
     *         first outcome variable for a sum, decimal for a scaled value.
     */
    public VariableType getVariableType(String variableName, ContentNode evaluatorNode) {
        if (this == VARIABLE_SCALING_EVALUATOR) {
            return VariableType.DOUBLE;
        }
        ContentNode[] outcomes = evaluatorNode == null ? null
                : (ContentNode[]) evaluatorNode.getAttribute(AttributeKey.OUTCOME_VARIABLES);
        VariableType type = outcomes == null || outcomes.length == 0 ? null
                : (VariableType) outcomes[0].getAttribute(AttributeKey.VARIABLE_TYPE);
        return type == null ? VariableType.INTEGER : type;
    }
}
