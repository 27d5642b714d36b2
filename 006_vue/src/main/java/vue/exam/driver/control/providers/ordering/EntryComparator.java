package vue.exam.driver.control.providers.ordering;

import java.util.Comparator;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * An item comparator of an adaptive ordering (maximum information, Bayesian, ...), set up from its
 * node; the comparators are beans named by the comparator name of the content.
 */
public interface EntryComparator extends Comparator<OrderingEntry> {

    void configure(ProviderTreeNode context, ContentNode node);
}
