/*
 * Pairs an eligibility filter with the item statistics passed in, so comparators can rank entries
 * by their item. This differs from FixedEntry, whose view is always null.
 */
package vue.exam.driver.control.providers.ordering;

import vue.exam.driver.control.providers.eligibility.filter.EligibilityCandidate;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityFilter;
import vue.exam.driver.control.sequencing.EntryView;

/**
 * An ordering entry of a filter with the statistics of its item.
 */
final class FilterEntry implements OrderingEntry {

    private final EligibilityFilter filter;
    private final EntryView view;

    FilterEntry(final EligibilityFilter filter, final EntryView view) {
        this.filter = filter;
        this.view = view;
    }

    @Override
    public EligibilityFilter getFilter() {
        return filter;
    }

    @Override
    public EligibilityCandidate getCandidate() {
        // The filter must also implement EligibilityCandidate. One that does not makes this cast
        // throw ClassCastException.
        return (EligibilityCandidate) filter;
    }

    @Override
    public EntryView getView() {
        return view;
    }
}
