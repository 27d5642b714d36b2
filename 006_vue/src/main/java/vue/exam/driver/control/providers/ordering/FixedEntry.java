package vue.exam.driver.control.providers.ordering;

import vue.exam.driver.control.providers.eligibility.filter.EligibilityCandidate;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityFilter;
import vue.exam.driver.control.sequencing.EntryView;

/**
 * An ordering entry fixed in advance, such as the case study a case-study ordering chose; it has no
 * item statistics.
 */
final class FixedEntry implements OrderingEntry {

    private final EligibilityFilter filter;

    FixedEntry(final EligibilityFilter filter) {
        this.filter = filter;
    }

    @Override
    public EligibilityFilter getFilter() {
        return filter;
    }

    @Override
    public EligibilityCandidate getCandidate() {
        return (EligibilityCandidate) filter;
    }

    @Override
    public EntryView getView() {
        return null;
    }
}
