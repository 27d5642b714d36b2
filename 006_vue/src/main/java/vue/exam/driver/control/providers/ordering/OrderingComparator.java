package vue.exam.driver.control.providers.ordering;

import java.util.Comparator;

/**
 * Orders entries from the most eligible candidate to the least.
 */
final class OrderingComparator implements Comparator<OrderingEntry> {

    @Override
    public int compare(final OrderingEntry first, final OrderingEntry second) {
        return first.getCandidate().compareTo(second.getCandidate());
    }
}
