/*
 * Turns the correctness pattern of the answered journal entries into a rounded ability estimate,
 * but only rebuilds when that pattern changes. Each rebuild walks the answered entries in order
 * and gives every position an estimate computed from the responses up to and including it.
 * Positions whose records still match the owner's stored records reuse the stored estimates. One
 * of three estimator calls is chosen depending on whether the responses so far are mixed and
 * whether adaptive mode is on. The two synchronized getters trigger the rebuild, while
 * getLastItemId only reads the state it left.
 */
package vue.exam.driver.control.providers.evaluation;

import com.dorlera.util.NumberUtil;
import com.dorlera.util.Validator;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import vue.exam.core.content.MaximumLikelihoodPreviousEstimateMode;
import vue.exam.driver.control.sequencing.EntryView;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Computes the IRT ability estimate for the answered entries of an {@link IRTEvaluator}.
 * It keeps the previous response flags, the current estimate and the id of the last item whose
 * alternate estimate was bounded. {@link #recalculate()} rebuilds that state whenever the response
 * flags change, reusing the owner's stored estimates for the unchanged leading entries;
 * {@link #getRoundedEstimate()}, {@link #getRoundedAlternateEstimate()} and {@link #getLastItemId()}
 * read it. The per-item records and estimates are stored back on the owning evaluator
 * ({@link IRTEvaluator#responseRecords}, {@link IRTEvaluator#thetaEstimates}) and computed by the
 * {@link ThetaEstimator}.
 */
final class IrtAdaptiveScorer {

    private final IRTEvaluator source;
    private final ThetaEstimator estimator;
    private final boolean useAdaptive;
    private final boolean alternateEstimate;

    /**
     * These are the correctness flags of the answered entries at the last rebuild. The getters
     * compare fresh flags against them to decide whether recalculate must run.
     */
    private boolean[] previousFlags;
    private IrtEstimate lastEstimate;
    /**
     * This holds the item id of the latest entry whose alternate estimate was bounded. A rebuild
     * only overwrites it and never clears it, so it survives rebuilds that find no bounded entry.
     */
    private String lastItemId;
    private final IRTEvaluator owner;

    private IrtAdaptiveScorer(IRTEvaluator owner, IRTEvaluator source, double initialEstimate, double initialErrorMargin,
                             double zeroGuess, double targetError, double stepSize, boolean useAlternateTheta,
                             boolean isBounded, boolean useAdaptive, MaximumLikelihoodPreviousEstimateMode mode,
                             boolean allowBoundsAdjustment, boolean initialEstimateProximityToTarget) {
        this.owner = owner;
        previousFlags = IRTEvaluator.defaultFlags;
        lastItemId = "";
        Validator.notNull(strings[0], source);
        this.source = source;
        this.alternateEstimate = useAlternateTheta;
        this.useAdaptive = useAdaptive;
        // Until the first rebuild, the getters report zeroGuess in alternate mode and
        // initialEstimate otherwise.
        if (useAlternateTheta) {
            lastEstimate = new IrtEstimate(zeroGuess, initialErrorMargin, false);
        } else {
            lastEstimate = new IrtEstimate(initialEstimate, initialErrorMargin, false);
        }
        // The estimator is always seeded with initialEstimate, whichever starting value
        // lastEstimate got above.
        estimator = new ThetaEstimator(
                new IrtEstimate(initialEstimate, initialErrorMargin, false),
                zeroGuess, targetError, 75, stepSize, isBounded, mode,
                allowBoundsAdjustment, initialEstimateProximityToTarget);
    }

    private void recalculate() {
        // All work arrays are sized by previousFlags, which both getters assign from
        // getResponseFlags just before calling this method.
        IrtEstimate[] localEstimates = new IrtEstimate[previousFlags.length];
        IrtEstimate[] localAlternateEstimates = new IrtEstimate[previousFlags.length];
        double[] difficulties = new double[previousFlags.length];
        double[] discriminations = new double[previousFlags.length];
        double[] guessings = new double[previousFlags.length];
        boolean hasCorrect = false;
        boolean hasIncorrect = false;

        ItemJournalEntry[] entries = getAnsweredEntries();
        // This counts how many leading entries still match the owner's stored records, so only the
        // entries after them are re-estimated.
        int priorCount = countMatchingPrefix(owner.responseRecords, entries);
        for (int i = 0; i < entries.length; i++) {
            ItemJournalEntry entry = entries[i];
            EntryView view = lookupParameters(entry);
            difficulties[i] = view.getDifficulty();
            discriminations[i] = view.getDiscrimination();
            guessings[i] = view.getGuessing();
            boolean responseCorrect = previousFlags[i];

            if (responseCorrect) {
                hasCorrect = true;
            } else {
                hasIncorrect = true;
            }

            // Reused positions copy the stored estimates. Their flags have already updated
            // hasCorrect and hasIncorrect, so later positions still see the whole response
            // history.
            if (i < priorCount) {
                localEstimates[i] = owner.thetaEstimates[i];
                localAlternateEstimates[i] = owner.alternateEstimates[i];
                continue;
            }

            // Only the first i+1 responses and parameters are passed on. For example, at i = 2 the
            // estimator sees three items.
            boolean[] prefixRecords = new boolean[i + 1];
            System.arraycopy(previousFlags, 0, prefixRecords, 0, i + 1);
            double[] prefixDifficulties = new double[i + 1];
            System.arraycopy(difficulties, 0, prefixDifficulties, 0, i + 1);
            double[] prefixDiscriminations = new double[i + 1];
            System.arraycopy(discriminations, 0, prefixDiscriminations, 0, i + 1);
            double[] prefixGuessings = new double[i + 1];
            System.arraycopy(guessings, 0, prefixGuessings, 0, i + 1);

            // Once the history holds both a correct and an incorrect response, estimation starts
            // from the previous position's estimate. This branch cannot run at i = 0, since one
            // response cannot be both, so index i - 1 always exists here.
            if (hasCorrect && hasIncorrect) {
                localEstimates[i] = estimator.estimateFromPrior(localEstimates[i - 1], prefixRecords,
                        prefixDifficulties, prefixDiscriminations, prefixGuessings);
                localAlternateEstimates[i] = localEstimates[i];
            } else {
                // With all-correct or all-incorrect history, adaptive mode calls estimate and
                // otherwise updateEstimate.
                if (useAdaptive) {
                    localEstimates[i] = estimator.estimate(prefixRecords, prefixDifficulties,
                            prefixDiscriminations, prefixGuessings);
                } else {
                    localEstimates[i] = estimator.updateEstimate(prefixRecords, prefixDifficulties,
                            prefixDiscriminations, prefixGuessings);
                }
                // In alternate mode, a one-sided history is reported at the estimator's upper
                // bound if every response was correct and at the lower bound if every response was
                // wrong. It takes an error of 0 and keeps the main estimate's bounded flag.
                if (alternateEstimate) {
                    if (hasCorrect && !hasIncorrect) {
                        localAlternateEstimates[i] = new IrtEstimate(estimator.getUpperBound(), 0.0d, localEstimates[i].isBounded());
                    } else {
                        localAlternateEstimates[i] = new IrtEstimate(estimator.getLowerBound(), 0.0d, localEstimates[i].isBounded());
                    }
                } else {
                    localAlternateEstimates[i] = localEstimates[i];
                }
            }
            if (localAlternateEstimates[i].isBounded()) {
                lastItemId = entry.getItemId();
            }
        }

        // With no answered entries, nothing is stored, so the owner's arrays and lastEstimate keep
        // their earlier values.
        if (entries.length < 1) return;
        // The records are rebuilt from the current entries so that the next countMatchingPrefix
        // compares against this rebuild. The estimate arrays are copied rather than shared.
        owner.responseRecords = new ResponseRecord2[entries.length];
        for (int i = 0; i < entries.length; i++) {
            owner.responseRecords[i] = new ResponseRecord2(entries[i], null);
        }
        owner.thetaEstimates = new IrtEstimate[localEstimates.length];
        System.arraycopy(localEstimates, 0, owner.thetaEstimates, 0, localEstimates.length);
        owner.alternateEstimates = new IrtEstimate[localAlternateEstimates.length];
        System.arraycopy(localAlternateEstimates, 0, owner.alternateEstimates, 0, localAlternateEstimates.length);
        // Both getters read from this last position's alternate estimate, one through getTheta and
        // the other through getAlternateTheta.
        lastEstimate = localAlternateEstimates[entries.length - 1];
    }

    /**
     * This returns the length of the common leading run. For example, with 3 stored records, 5
     * entries and a mismatch at index 2, it returns 2. It returns 0 when nothing is stored yet.
     */
    private int countMatchingPrefix(ResponseRecord2[] previousRecords, ItemJournalEntry[] entries) {
        if (previousRecords == null) return 0;
        int i = 0;
        for (; i < previousRecords.length; i++) {
            if (i >= entries.length) return i;
            if (!ResponseRecord2.matches(previousRecords[i], entries[i])) return i;
        }
        return i;
    }

    private boolean[] getResponseFlags() {
        ItemJournalEntry[] entries = getAnsweredEntries();
        boolean[] result = new boolean[entries.length];
        for (int i = 0; i < entries.length; i++) {
            result[i] = entries[i].isCorrect();
        }
        return result;
    }

    private EntryView lookupParameters(ItemJournalEntry entry) {
        // An entry missing any of discrimination, difficulty or guessing aborts the rebuild with a
        // RuntimeException naming the item id.
        EntryView view = entry.getEntryView();
        if (view.getDiscrimination() == null || view.getDifficulty() == null
                || view.getGuessing() == null) {
            throw new RuntimeException(strings[1] + entry.getItemId() + '\'');
        }
        return view;
    }

    public synchronized double getRoundedEstimate() {
        boolean[] responseFlags = getResponseFlags();
        // Only the flag pattern is compared. The first call rebuilds whenever the flags differ
        // from IRTEvaluator.defaultFlags.
        if (!Arrays.equals(previousFlags, responseFlags)) {
            previousFlags = responseFlags;
            recalculate();
        }
        // The result is rounded with the owner's precision and rule at every call, while the
        // stored estimate stays unrounded.
        return NumberUtil.roundTo(lastEstimate.getTheta(), owner.roundingPrecision, owner.roundingRule);
    }

    public synchronized double getRoundedAlternateEstimate() {
        boolean[] responseFlags = getResponseFlags();
        if (!Arrays.equals(previousFlags, responseFlags)) {
            previousFlags = responseFlags;
            recalculate();
        }
        return NumberUtil.roundTo(lastEstimate.getAlternateTheta(), owner.roundingPrecision, owner.roundingRule);
    }

    /**
     * This method is unsynchronized and never recalculates, so it reflects the last rebuild
     * triggered by one of the rounded getters.
     */
    public String getLastItemId() {
        return lastItemId;
    }

    private ItemJournalEntry[] getAnsweredEntries() {
        // Unanswered entries are dropped, and the order from getFilteredEntries is kept, so
        // indices line up with the flags and the stored records.
        ItemJournalEntry[] journalEntries = source.getFilteredEntries();
        List<ItemJournalEntry> list = new LinkedList<ItemJournalEntry>();
        for (ItemJournalEntry entry : journalEntries) {
            if (entry.isAnswered()) list.add(entry);
        }
        return list.toArray(new ItemJournalEntry[list.size()]);
    }

    IrtAdaptiveScorer(IRTEvaluator owner, IRTEvaluator source, double initialEstimate, double initialErrorMargin,
                      double zeroGuess, double targetError, double stepSize, boolean useAlternateTheta,
                      boolean isBounded, boolean useAdaptive, MaximumLikelihoodPreviousEstimateMode mode,
                      boolean allowBoundsAdjustment, boolean initialEstimateProximityToTarget,
                      IrtAdaptiveScorerAccess access) {
        this(owner, source, initialEstimate, initialErrorMargin, zeroGuess, targetError, stepSize,
                useAlternateTheta, isBounded, useAdaptive, mode, allowBoundsAdjustment,
                initialEstimateProximityToTarget);
    }

    private static final String[] strings;

    static {
        String[] encoded = {"", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    /**
     * Reverses the XOR masking applied to the string constants.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five masks chosen by its index modulo 5, and the
        // result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
