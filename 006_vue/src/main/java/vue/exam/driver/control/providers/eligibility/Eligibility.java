package vue.exam.driver.control.providers.eligibility;

import java.util.Set;

/**
 * How eligible a node is for selection, from the strictest level to none. Each level accepts some
 * reasons of exclusion: the strict level none, the lenient one enemies only, and none all.
 */
public enum Eligibility {
    STRICT(2),
    LENIENT(1),
    NONE(0);

    private final int rank;

    Eligibility(final int rank) {
        this.rank = rank;
    }

    /** Returns the rank; a higher rank is more eligible. */
    public int getRank() {
        return rank;
    }

    public boolean isEligible() {
        return this != NONE;
    }

    /** Returns the next, less eligible level, {@code null} after the last. */
    public Eligibility next() {
        return this == STRICT ? LENIENT : this == LENIENT ? NONE : null;
    }

    /** Checks whether a node excluded for the given reasons still has this level. */
    public boolean accepts(final Set<Exclusion> reasons) {
        switch (this) {
            case STRICT:
                return reasons.isEmpty();
            case LENIENT:
                return !reasons.contains(Exclusion.SELECTED);
            default:
                return true;
        }
    }
}
