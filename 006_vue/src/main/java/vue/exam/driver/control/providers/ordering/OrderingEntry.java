package vue.exam.driver.control.providers.ordering;

import vue.exam.driver.control.providers.eligibility.filter.EligibilityCandidate;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityFilter;
import vue.exam.driver.control.sequencing.EntryView;

/**
 * A node a content balancer may give next: its filter (the node and its priority) and the
 * statistics of its item.
 */
public interface OrderingEntry {

    EligibilityFilter getFilter();

    /** Returns the filter as the candidate it is. */
    EligibilityCandidate getCandidate();

    /** Returns the statistics of the item, {@code null} when the entry has none. */
    EntryView getView();
}
