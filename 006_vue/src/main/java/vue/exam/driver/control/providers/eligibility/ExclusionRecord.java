package vue.exam.driver.control.providers.eligibility;

import java.util.EnumSet;
import java.util.Set;

/**
 * The reasons a content node is excluded from selection.
 */
public final class ExclusionRecord {

    private final Set<Exclusion> reasons = EnumSet.noneOf(Exclusion.class);

    void add(final Exclusion reason) {
        reasons.add(reason);
    }

    public Set<Exclusion> getReasons() {
        final Set<Exclusion> copy = EnumSet.noneOf(Exclusion.class);
        copy.addAll(reasons);
        return copy;
    }

    /**
     * Returns the reasons that also limit the nodes referring to this one: being selected does not.
     */
    public Set<Exclusion> getEffectiveReasons() {
        final Set<Exclusion> effective = getReasons();
        effective.remove(Exclusion.SELECTED);
        return effective;
    }
}
