package vue.exam.driver.control.providers.evaluation;

import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

import java.util.SortedMap;

import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;

/**
 * The scaled score of an adaptive section: the section's raw score looked up in the scaled
 * conversion map (the value of the greatest key not above it).
 */
final class ScaledScoreMapper implements Evaluator {

    private final ACTAdaptiveSectionEvaluator engine;
    private final SortedMap<Double, Integer> scaledMap;

    ScaledScoreMapper(final ACTAdaptiveSectionEvaluator engine, final SortedMap<Double, Integer> scaledMap) {
        this.engine = engine;
        this.scaledMap = scaledMap;
    }

    @Override
    public String getName() {
        return ACTAdaptiveSectionEvaluator.stringI;
    }

    @Override
    public Variable evaluate(final EvaluationContext context) {
        final double raw = Double.parseDouble(engine.evaluate(ACTAdaptiveSectionEvaluator.stringJ, context)
                .valueAsString());
        return new IntegerVariable(getName(), ConversionEvaluator.lookup(scaledMap, raw));
    }
}
