package vue.exam.driver.control.providers.evaluation;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The converted score of an adaptive assessment: its raw score (the correct answers among its active
 * entries) converted by the total conversion map, taking the value of the greatest key not above the
 * raw score (the first key's value below it).
 */
final class ConversionEvaluator implements Evaluator {

    private final BaseEvaluationEngine engine;
    private final SortedMap<Double, Integer> conversionMap;

    ConversionEvaluator(final BaseEvaluationEngine engine, final Map<Double, Integer> conversionMap) {
        this.engine = engine;
        this.conversionMap = new TreeMap<Double, Integer>(conversionMap);
    }

    @Override
    public String getName() {
        return ACTAdaptiveAssessmentEvaluator.sourceKeyF;
    }

    @Override
    public Variable evaluate(final EvaluationContext context) {
        return new IntegerVariable(getName(), lookup(conversionMap, (double) rawScore(engine)));
    }

    /** Returns the raw score of an adaptive engine: the correct answers among its active entries. */
    static int rawScore(final BaseEvaluationEngine engine) {
        int raw = 0;
        for (final ItemJournalEntry entry : engine.getActiveEntries()) {
            if (ACTAdaptiveSectionEvaluator.isAnswered(entry) && ACTAdaptiveSectionEvaluator.isCorrect(entry)) {
                raw++;
            }
        }
        return raw;
    }

    /** Returns the value of the greatest key not above the input, the first value below all keys. */
    static <V> V lookup(final SortedMap<Double, V> map, final double input) {
        V value = map.get(map.firstKey());
        for (final Map.Entry<Double, V> entry : map.entrySet()) {
            if (entry.getKey().doubleValue() <= input) {
                value = entry.getValue();
            }
        }
        return value;
    }
}
