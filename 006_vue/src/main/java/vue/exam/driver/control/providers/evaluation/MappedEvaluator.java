package vue.exam.driver.control.providers.evaluation;

import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.evaluators.Variable;

/**
 * An engine that maps its input variable through a table ({@code LOOKUP_TRANSFORMATION}, input value
 * to output value) to each of its outcome variables: linearly between numeric outputs, to the
 * nearest key for text outputs. No engine type of the content names such an engine; a subclass
 * gives its type.
 */
public abstract class MappedEvaluator extends BaseEvaluationEngine {

    /** The ways a text output is looked up between two keys: the lower, the upper or the nearest. */
    static final Collection<String> lookupKeys = Arrays.asList(NearestKeyFinder.LOWER, NearestKeyFinder.UPPER,
            NearestKeyFinder.NEAREST);

    String inputVarName;
    SortedMap<Double, Object> valueMap;
    RoundingMode roundingMode = RoundingMode.UNNECESSARY;
    int precision;
    String lookupKey;

    @Override
    protected Evaluator[] createEvaluators(final ContentNode moduleContent) {
        final ContentNode parameters = moduleContent.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
        inputVarName = parameters.getAttribute(AttributeKey.INPUT_VARNAME);
        valueMap = new TreeMap<Double, Object>();
        for (final Map.Entry<?, ?> entry : ((Map<?, ?>) parameters.getAttribute(AttributeKey.LOOKUP_TRANSFORMATION))
                .entrySet()) {
            valueMap.put(Double.valueOf(entry.getKey().toString()), entry.getValue());
        }
        final String rounding = parameters.getAttribute(AttributeKey.ROUNDING_MODE);
        if (rounding != null) {
            roundingMode = parseRoundingMode(rounding);
        }
        final Integer places = parameters.getAttribute(AttributeKey.PRECISION);
        precision = places == null ? 0 : places.intValue();
        final ContentNode[] outcomes = moduleContent.getAttribute(AttributeKey.OUTCOME_VARIABLES);
        final Evaluator[] evaluators = new Evaluator[outcomes.length];
        final boolean numeric = valueMap.isEmpty() || valueMap.get(valueMap.firstKey()) instanceof Number;
        for (int i = 0; i < outcomes.length; i++) {
            final String name = outcomes[i].getAttribute(AttributeKey.VARIABLE_NAME);
            evaluators[i] = numeric ? new LinearMappedEvaluator(this, name) : new NearestKeyEvaluator(this, name);
        }
        return evaluators;
    }

    /** Returns the value of a variable as a number. */
    static Double toDouble(final Variable variable) {
        if (variable == null) {
            throw new IllegalArgumentException("No input variable to map");
        }
        return Double.valueOf(variable.valueAsString());
    }
}
