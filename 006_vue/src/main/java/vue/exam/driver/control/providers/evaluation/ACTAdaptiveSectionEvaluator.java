package vue.exam.driver.control.providers.evaluation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.EntryView;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

public class ACTAdaptiveSectionEvaluator extends BaseEvaluationEngine
{
    public static final String stringG = decode("");
    public static final String stringH = decode("");
    public static final String stringI = decode("");
    public static final String stringL = decode("");
    public static final String stringN = decode("");
    public static final String stringM = decode("");
    public static final String stringJ = decode("");
    public static final String stringK = decode("");
    private static final String[] messages = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    static final Category log = Logger.getLogger(ACTAdaptiveSectionEvaluator.class);

    private static final int MAX_ITERATIONS = 15;

    boolean flag;

    private final Random random;
    private final Sequencer sequencer;

    // Reverses the XOR mask applied to the stored strings.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ACTAdaptiveSectionEvaluator(Random random, Sequencer srSequencer) {
        if (random == null) {
            throw new IllegalArgumentException(messages[2]);
        }
        if (srSequencer == null) {
            throw new IllegalArgumentException(messages[1]);
        }

        this.random = random;

        this.sequencer = srSequencer;
    }

    static double findMaxLikelihoodTheta(double[] thetas, ItemJournalEntry[] activeSectionEntries) {
        // Sort the thetaList
        Arrays.sort(thetas);

        double d = -1.702; // -D

        // Create the struct to hold the sums.  There will be one sum for each theta.
        // We store sums of logarithms rather than products.
        double[] likelihoods = new double[thetas.length]; // Initialized to 0 by default

        // Now iterate through each response.  We use each response to compute the effect on
        // each possible value for theta.
        for (ItemJournalEntry e : activeSectionEntries) {
            if (!isAnswered(e)) continue;

            final boolean itemCorrect = isCorrect(e);
            EntryView view = e.getEntryView();
            double guessing = view.getGuessing();
            double b = view.getDiscrimination();
            double difficulty = view.getDifficulty();
            // Iterate through every possible theta for this response.
            for (int i = 0; i < likelihoods.length; i ++) {
                final double gdBminusDb = guessing + (1 - guessing)/(1 + StrictMath.exp(d*b* thetas[i] - d*b* difficulty));
                likelihoods[i] += StrictMath.log(itemCorrect ? gdBminusDb : 1 - gdBminusDb);
            }
        }

        // Now that we have the likelihood sums, we can find the theta with the maximum
        // probability.
        double maxLikelihood = Integer.MIN_VALUE;
        double maxLikethoodTheta = Double.NaN;
        for (int i = 0; i < likelihoods.length; i++) {
            if (Double.compare(likelihoods[i], maxLikelihood) >= 0) {
                maxLikelihood = likelihoods[i];
                maxLikethoodTheta = thetas[i];
            }
        }
        return maxLikethoodTheta;
    }

    static int sharedOutcome(ItemJournalEntry[] activeSectionEntries) {
        if (activeSectionEntries == null) {
            throw new IllegalArgumentException(messages[0]);
        }
        
        int i = Integer.MIN_VALUE;
        for (ItemJournalEntry e : activeSectionEntries) {
            if (isAnswered(e)) {
                final int result = isCorrect(e) ? 1 : -1;

                if (i == Integer.MIN_VALUE) {
                    i = result;
                }
                else if (i != result) {
                    return 0;
                }
            }
        }
        return i;
    }

    static double[] toSortedArray(List<Double> thetaList) {
        double[] result = new double[thetaList.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = thetaList.get(i);
        }
        Arrays.sort(result);
        return result;
    }

    @Override
    public EvaluationEngineType getEngineType() {
        return EvaluationEngineType.ACT_ADAPTIVE_SECTION;
    }

    // ------------------------------------------------------------------------

    /**
     * A ContentItem is considered to be correct if <var>entry</var>
     * has a score greater than 0.
     *
     * @param entry the entry to examine.
     *
     * @return true if the content item that corresponds to this entry received
     *         a score greater than 0, false otherwise.
     *
     * @throws IllegalStateException if the specified <var>entry</var> does not have
     * the score variable.
     */
    public static boolean isCorrect(ItemJournalEntry entry) {
        Variable v = entry.getVariable(stringL);
        if (v == null) {
            throw new IllegalStateException(messages[5] + entry.getId());
        }
        return Integer.parseInt(v.valueAsString()) > 0;
    }

    /**
     * A ContentItem is considered to be "answered" if <var>entry</var>
     * has the score variable and none of its model responses
     * were skipped.
     *
     * @param entry the entry to check for completion.
     *
     * @return true if the specified ItemResponse is "complete".
     */
    public static boolean isAnswered(ItemJournalEntry entry) {
        if (entry.getVariable(stringL) == null) {
            return false;
        }

        // The journal entry is only considered to be "answered" if none of the model
        // responses was skipped.
        for (ResponseModel model : entry.getResponseModels()) {
            if (InputState.SKIPPED.equals(model.getInputState())) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------------

    protected Evaluator createThetaEvaluator(double min, double max, List<Double> thetas) {
        return new RandomDoubleVariableSource(random, min, max, thetas);
    }

    @Override
    public Evaluator[] createEvaluators(final ContentNode contentNode) {
        ContentNode engineParams = contentNode.getAttribute(AttributeKey.EVALUATION_PARAMETERS);

        // Get the parameters needed by the engine.
        double initThetaMax = ((Double)engineParams.getAttribute(AttributeKey.MAX_INITIAL_THETA)).doubleValue();
        double thetaMax = ((Double)engineParams.getAttribute(AttributeKey.MAX_SECTION_THETA)).doubleValue();
        double initThetaMin = ((Double)engineParams.getAttribute(AttributeKey.MIN_INITIAL_THETA)).doubleValue();
        double thetaMin = ((Double)engineParams.getAttribute(AttributeKey.MIN_SECTION_THETA)).doubleValue();
        List<Double> thetas = new ArrayList<Double>(((Collection<Double>)engineParams.getAttribute(AttributeKey.THETAS)));

        // Get the scaled conversion map.
        SortedMap<Double,Integer> scaledMap = new TreeMap<Double,Integer>(
                (java.util.Map<Double,Integer>) engineParams.getAttribute(AttributeKey.SCALED_CONVERSION_MAP));

        // Get the theta conversion map.
        SortedMap<Double,Double> conversionMap = new TreeMap<Double,Double>(
                (java.util.Map<Double,Double>) engineParams.getAttribute(AttributeKey.THETA_CONVERSION_MAP));

        // Perform sanity checks on the maps.
        if (scaledMap.isEmpty()) {
            throw new IllegalStateException(messages[3]);
        }
        else if (conversionMap.size() < 2) {
            throw new IllegalStateException(messages[4]);
        }

        // Now, create the Evaluator instances that perform the scoring process.
        List<Evaluator> evaluatorList = new ArrayList<Evaluator>();

        evaluatorList.add(createThetaEvaluator(initThetaMin, initThetaMax, thetas));
        evaluatorList.add(new ItemSelector(this, getJournal(), sequencer, thetas));
        evaluatorList.add(new SectionTerminator(this, getJournal(), thetaMin, thetaMax));
        evaluatorList.add(new ScaledScoreMapper(this, scaledMap));
        evaluatorList.add(new InterpolatingEvaluator(this, conversionMap));
        evaluatorList.add(new SectionScorer(this, getJournal()));
        evaluatorList.add(new ResultsEvaluator(this));
        return evaluatorList.toArray(new Evaluator[evaluatorList.size()]);
    }
}
