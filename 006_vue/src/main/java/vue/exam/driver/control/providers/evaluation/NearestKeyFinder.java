package vue.exam.driver.control.providers.evaluation;

/**
 * Picks the key a text output of a {@link MappedEvaluator} is taken from when its input lies between
 * two keys: the lower, the upper, or (by default) the nearer one, the upper on a tie.
 */
final class NearestKeyFinder {

    static final String LOWER = "lower";
    static final String UPPER = "upper";
    static final String NEAREST = "nearest";

    private final String lookupKey;

    NearestKeyFinder(final MappedEvaluator owner) {
        this(owner, NEAREST);
    }

    NearestKeyFinder(final MappedEvaluator owner, final String lookupKey) {
        this.lookupKey = lookupKey;
    }

    Double findNearest(final Double x, final Double lower, final Double upper) {
        if (LOWER.equals(lookupKey)) {
            return lower;
        }
        if (UPPER.equals(lookupKey)) {
            return upper;
        }
        return x - lower < upper - x ? lower : upper;
    }
}
