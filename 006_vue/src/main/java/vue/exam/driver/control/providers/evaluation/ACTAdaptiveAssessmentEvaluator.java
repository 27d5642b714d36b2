/*
 * Sets up the ACT adaptive assessment scoring engine. When the base class initializes, it calls
 * createEvaluators, which reads the total conversion map from the module's evaluation parameters
 * and copies it into a TreeMap so the keys are in ascending order. It rejects an empty map, then
 * returns a conversion, a response-count and a theta evaluator.
 */
package vue.exam.driver.control.providers.evaluation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;

public final class ACTAdaptiveAssessmentEvaluator extends BaseEvaluationEngine {
    public static final String sourceKeyF = decode("");
    public static final String sourceKeyG = decode("");
    public static final String sourceKeyH = decode("");
    private static final String errorText = decode("");

    // Reverses the XOR mask applied to the stored strings.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        // Each character is XORed with a key chosen by its position modulo 5, so the five keys
        // repeat every five characters; applying the same mask twice restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical pooled instance for equal strings.
        return new String(chars).intern();
    }

    @Override
    public EvaluationEngineType getEngineType() {
        return EvaluationEngineType.ACT_ADAPTIVE_ASSESSMENT;
    }

    @Override
    protected Evaluator[] createEvaluators(final ContentNode contentNode) {
        ContentNode engineParams = contentNode.getAttribute(AttributeKey.EVALUATION_PARAMETERS);

        /*
         * Get and sort the conversion map.
         * Ensure that the map is not empty immediately.
         */
        Map<Double,Integer> conversionMap = new TreeMap<Double,Integer>(
                (Map<Double,Integer>) engineParams.getAttribute(AttributeKey.TOTAL_CONVERSION_MAP));
        // An empty map is rejected during initialization, before any evaluator can use it.
        if (conversionMap.isEmpty()) {
            throw new IllegalStateException(errorText);
        }

        // Create all the Evaluator instances needed to perform the scoring process.
        List<Evaluator> evaluatorList = new ArrayList<Evaluator>();

        evaluatorList.add(new ConversionEvaluator(this, conversionMap));
        // getJournal is non-null here because initialize stores the journal before calling
        // createEvaluators.
        evaluatorList.add(new ResponseCountEvaluator(getJournal()));
        evaluatorList.add(new ThetaEvaluator(this));
        return evaluatorList.toArray(new Evaluator[evaluatorList.size()]);
    }
}
