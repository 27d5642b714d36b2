/*
 * Sums one named variable over the engine's active item entries and returns the total as the
 * engine's outcome variable. The result is a double or an integer depending on the engine's
 * variable type. Precision, rounding mode and type are read from the engine on every evaluate
 * call, so a change to them applies from the next call.
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

import java.math.BigDecimal;
import java.util.Map;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.WeightingType;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The sum a {@link VariableSummationEvaluator} gives: the named variable of each active item, times
 * the item's weighting metadata ({@value #WEIGHTING}, 1 when absent) for a score-weighted sum,
 * rounded as the engine says and held between the outcome's minimum and maximum.
 */
final class ContentChangeEvent implements Evaluator {

    static final String WEIGHTING = "qmd_weighting";

    private final VariableSummationEvaluator engine;
    private final String variableName;
    private final BigDecimal minimum;
    private final BigDecimal maximum;
    private final WeightingType weighting;

    ContentChangeEvent(final VariableSummationEvaluator engine, final String variableName, final Double minimum,
            final Double maximum, final WeightingType weighting, final Object unused) {
        this.engine = engine;
        this.variableName = variableName;
        // Building from the string keeps the decimal as written: 0.1 stays 0.1, not the binary
        // expansion new BigDecimal(0.1) would hold. Null means no bound.
        this.minimum = minimum == null ? null : new BigDecimal(minimum.toString());
        this.maximum = maximum == null ? null : new BigDecimal(maximum.toString());
        this.weighting = weighting;
    }

    @Override
    public String getName() {
        return VariableSummationEvaluator.outcomeVariableName;
    }

    @Override
    public Variable evaluate(final EvaluationContext context) {
        BigDecimal sum = BigDecimal.ZERO;
        for (final ItemJournalEntry entry : engine.getActiveEntries()) {
            final Variable score = entry.getVariable(variableName);
            // Entries lacking the variable add nothing.
            if (score == null) {
                continue;
            }
            BigDecimal value = new BigDecimal(score.valueAsString());
            if (weighting == WeightingType.SCORE_WEIGHTED) {
                value = value.multiply(weightOf(entry));
            }
            // Each term is rounded before it is added. With precision 0 and HALF_UP, 0.4 + 0.4
            // gives 0 + 0 = 0, whereas rounding the total 0.8 would give 1.
            sum = sum.add(value.setScale(engine.precision, engine.roundingMode));
        }
        // The minimum is tested first. A sum below it becomes the minimum without being compared
        // with the maximum.
        if (minimum != null && sum.compareTo(minimum) < 0) {
            sum = minimum;
        } else if (maximum != null && sum.compareTo(maximum) > 0) {
            sum = maximum;
        }
        // Any type other than DOUBLE yields an integer, and intValue drops the fraction, so 7.9
        // becomes 7.
        return VariableType.DOUBLE.equals(engine.variableType) ? new DoubleVariable(getName(), sum.doubleValue())
                : new IntegerVariable(getName(), sum.intValue());
    }

    private static BigDecimal weightOf(final ItemJournalEntry entry) {
        final Map<String, Object> metadata = entry.getProviderNode().getProvider(MetadataStore.class)
                .getAllMetadata(entry.getItem().getTarget());
        final Object weight = metadata == null ? null : metadata.get(WEIGHTING);
        // The metadata value is read through toString and trimmed, so " 2 " weights a score of 3
        // to 6. Text that is not a number makes the BigDecimal constructor throw
        // NumberFormatException.
        return weight == null ? BigDecimal.ONE : new BigDecimal(weight.toString().trim());
    }
}
